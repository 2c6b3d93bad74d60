/*
 * A bottom sheet dialog that shows the coupon-edit layout with a custom style. Its action button
 * only shows a toast, and its navigation icon closes the sheet.
 */
package me.ele.im.uikit.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import me.ele.im.uikit.R;

public class SmartBottomSheetFragment extends BottomSheetDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.im_SmartBottomSheetFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout params are not applied by the
        // inflater.
        View view = inflater.inflate(R.layout.im_window_coupon_edit, null);
        view.findViewById(R.id.bt_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"点击赠送",Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.iv_navi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the bottom sheet.
                dismiss();
            }
        });
        return view;
    }


}
