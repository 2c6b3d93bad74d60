/*
 * Shows a short text in a popup bubble just below an anchor view, centred horizontally on it. The
 * text width is measured once at construction, so show can compute the offset without a layout
 * pass.
 */
package me.ele.im.uikit.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import me.ele.im.uikit.R;
import me.ele.im.uikit.internal.Utils;

class MenuTipsView {
    private final PopupWindow popupWindow;
    private final int textWidth;
    private final int yOffset;

    MenuTipsView(Context context, String text) {
        popupWindow = new PopupWindow(context);
        popupWindow.setAnimationStyle(0);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.im_bg_menu_tips));
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        View contentView = LayoutInflater.from(context).inflate(R.layout.im_popup_menu_tips, null);
        TextView tvText = (TextView) contentView.findViewById(R.id.text);
        tvText.setText(text);

        popupWindow.setContentView(contentView);

        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tvText.measure(widthSpec, widthSpec);

        textWidth = tvText.getMeasuredWidth();

        // The negative offset lifts the bubble by 8 dp, so it overlaps the bottom edge of the
        // anchor.
        yOffset = Utils.dp2px(context, -8);
    }

    void show(View anchor) {
        try {
            // For example, a 100 px anchor and 60 px text give an x offset of 20; any exception
            // while showing is swallowed, as it is in hide.
            popupWindow.showAsDropDown(anchor, (anchor.getWidth() - textWidth) / 2, yOffset);
        } catch (Exception ignore) {
        }
    }

    void hide() {
        try {
            popupWindow.dismiss();
        } catch (Exception ignore) {
        }
    }

    boolean isShowing() {
        return popupWindow.isShowing();
    }
}
