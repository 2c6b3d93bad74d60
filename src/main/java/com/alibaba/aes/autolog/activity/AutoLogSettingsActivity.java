package com.alibaba.aes.autolog.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aes.R;
import com.alibaba.aes.autolog.callback.AutoLogParamsCallback;
import com.alibaba.aes.autolog.dialog.AutoLogSettingsDialog;
import com.alibaba.aes.autolog.visual.TrackerPluginAdata;

/**
 * The heat map settings: data indicator, data handling and time range, each picked in
 * AutoLogSettingsDialog and kept in TrackerPluginAdata.
 */
public class AutoLogSettingsActivity extends Activity implements AutoLogParamsCallback {
    private TextView indicatorsView;
    private TextView handleView;
    private TextView timeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Row types 1, 2 and 3 are the codes that currentValue and callBack switch on. The dialog
        // gets the type and reports it back.
        indicatorsView = addRow(root, 1);
        handleView = addRow(root, 2);
        timeView = addRow(root, 3);
        setContentView(root);
        refresh();
    }

    private TextView addRow(LinearLayout root, final int type) {
        TextView row = new TextView(this);
        row.setPadding(32, 32, 32, 32);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the stored value for this type. Its answer arrives in callBack
                // on this activity.
                AutoLogSettingsDialog dialog = new AutoLogSettingsDialog(AutoLogSettingsActivity.this, type, currentValue(type));
                dialog.setCallBack(AutoLogSettingsActivity.this);
                dialog.show();
            }
        });
        root.addView(row);
        return row;
    }

    private String currentValue(int type) {
        TrackerPluginAdata data = TrackerPluginAdata.getInstance();
        switch (type) {
            case 1:
                return data.getDataIndicators();
            case 2:
                return data.getDataHandle();
            // Any type other than 1 or 2 reads the time range, while callBack ignores types
            // outside 1 to 3.
            default:
                return data.getTimeSelect();
        }
    }

    private void refresh() {
        indicatorsView.setText(getString(R.string.aes_data_indicators) + ": " + currentValue(1));
        handleView.setText(getString(R.string.aes_data_handle) + ": " + currentValue(2));
        timeView.setText(getString(R.string.aes_time_select) + ": " + currentValue(3));
    }

    @Override
    public void callBack(int type, String value) {
        TrackerPluginAdata data = TrackerPluginAdata.getInstance();
        switch (type) {
            case 1:
                data.setDataIndicators(value);
                break;
            case 2:
                data.setDataHandle(value);
                break;
            case 3:
                data.setTimeSelect(value);
                break;
            default:
                // An unknown type changes nothing: trackData is not called and the rows are not
                // refreshed.
                return;
        }
        // Called only after the setting is stored, so it sees the new value. refresh then shows
        // that value.
        data.trackData(true);
        refresh();
    }
}
