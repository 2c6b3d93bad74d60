/*
 * Shows a bottom sheet that lists the choices for one setting, picked by an integer type, and
 * reports the user's pick through an AutoLogParamsCallback. The public constructor first chains to
 * a private one that inflates the layout and binds the views. It then fills the title and list for
 * the type and hooks up the listeners. Tapping a row sends the type and that row's text to the
 * callback and closes the dialog; the back button sends type 0 with a null value. setCallBack must
 * be called before the user can tap, since both paths call the callback directly.
 */
package com.alibaba.aes.autolog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aes.AES;
import com.alibaba.aes.R;
import com.alibaba.aes.autolog.adpater.AesConditionAdapter;
import com.alibaba.aes.autolog.callback.AutoLogParamsCallback;

import java.util.Arrays;
import java.util.List;

/**
 * 选择对话框
 * 通过不同的type显示不同的内容
 */
public class AutoLogSettingsDialog extends Dialog implements View.OnClickListener {
    private static final String LOG_TAG = "AutoLogSettingsDialog";
    private TextView backButton; //返回
    private TextView titleView;// title
    private ListView listView; //展示内容

    private Context context;
    /**
     * Chooses the content in setupContent (1 indicators, 2 display mode, 3 time range) and is sent
     * back to the callback with the chosen value.
     */
    private int type; //类型
    /**
     * Previously chosen value, handed to the adapter so the matching row is marked and scrolled
     * to.
     */
    private String clickData;// 已经选择的值
    private String title; //文案
    private List<String> items; // 内容
    private AesConditionAdapter adapter; //适配器
    private AutoLogParamsCallback callback; // 回调

    //数值类型
    private String[] dataIndicatorNames = new String[]{ "PV", "UV"};
    //显示数据
    private String[] dataHandleNames = new String[]{"数值", "百分比"};
    //时间范围
    private String[] timeRangeNames = new String[]{"今天", "昨天", "本周", "上周", "本月", "上月",
            "近7天", "近14天", "近30天", "近90天",
            "近7天(不包含今天)", "近14天(不包含今天)", "近30天(不包含今天)", "近90天(不包含今天)"};

    public void setCallBack(AutoLogParamsCallback callback){
        this.callback = callback;
    }
    /**
     * Runs the private constructor first, so the views already exist when setupContent writes the
     * title and the adapter.
     */
    public AutoLogSettingsDialog(Context context, int type, String clickData) {
        this(context, R.style.AesDialog);
        this.context = context;
        this.type = type;
        this.clickData = clickData;
        setupContent();//设置显示内容
        setListeners();//设置监听
    }

    private AutoLogSettingsDialog(Context context, int theme) {
        super(context, theme);
        View view = View.inflate(context, R.layout.aes_dialog_select_settings, null);
        bindViews(view);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the dialog at the bottom and sets its width to the display width so it spans the
        // screen.
        getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        int width = d.getWidth();
        p.width = width; // 宽度占满
        getWindow().setAttributes(p); // 设置生效
    }

    private void bindViews(View view) {
        backButton = (TextView) view.findViewById(R.id.tv_back);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        listView = (ListView) view.findViewById(R.id.lv_content);
    }

    //设置监听
    private void setListeners() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the adapter's marked row to the tapped position and redraws before
                // reporting, so the highlight follows the tap.
                adapter.updateClickData(position);
                adapter.notifyDataSetChanged();
                // The value sent is the row item's toString, which for these string lists is the
                // label itself; for example, tapping row 1 with type 2 sends the second display
                // label together with type 2.
                Object obj = parent.getItemAtPosition(position);
                String str = obj.toString();
                callback.callBack(type,str);
                dismiss();
            }
        });
    }

    //根据不同的type设置内容
    private void setupContent() {
        // Types 1, 2 and 3 each pick a title string resource and one of the three label arrays.
        switch (type) {
            case 1: //数值类型
                title = AES.getApplication().getString(R.string.aes_data_indicators);
                items = Arrays.asList(dataIndicatorNames);
                break;
            case 2: // 显示数据
                title = AES.getApplication().getString(R.string.aes_data_handle);
                items = Arrays.asList(dataHandleNames);
                break;
            case 3: //时间范围
                title = AES.getApplication().getString(R.string.aes_time_select);
                items = Arrays.asList(timeRangeNames);
                break;
        }
        titleView.setText(title);
        adapter = new AesConditionAdapter(context, R.layout.aes_item_params, items);
        adapter.setClickData(items, clickData);
        listView.setAdapter(adapter);
        // The scroll is posted to the list's message queue so it runs after the adapter has been
        // attached and laid out; getClickPosition gives the row that matched clickData.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(adapter.getClickPosition());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) { //返回按钮
            // Type 0 with a null value marks a back press rather than a selection.
            callback.callBack(0,null);
            dismiss();
        }
    }
}
