/*
 * Wraps a full-screen PopupWindow that shows the pop_loading layout over an anchor view's window.
 * The constructor builds the window right away through init, so show, dismiss and the background
 * setters all act on that one instance. show and dismiss catch and print exceptions instead of
 * passing them on.
 */
package com.valravel.ebai.widget.commonui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valravel.ebai.widget.commonui.R;

public class LoadingPopWindow {

    protected Context mContext;
    protected View mAnchor;
    private PopupWindow mPopupWindow;

    public LoadingPopWindow(Context mContext, View mAnchor) {
        this.mContext = mContext;
        this.mAnchor = mAnchor;
        init();
    }

    public void show() {
        try {
            // The anchor only supplies the window to attach to; MATCH_PARENT size with
            // Gravity.LEFT and zero offsets makes the popup cover the whole window.
            mPopupWindow.showAtLocation(mAnchor, Gravity.LEFT, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            mPopupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件及其属性
     */
    private void init() {
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable cd = new ColorDrawable(0x00ffffff);    // 背景颜色全透明
        mPopupWindow.setBackgroundDrawable(cd);
        // Because the popup is not focusable, key events such as back go to the window underneath
        // rather than to the popup.
        mPopupWindow.setFocusable(false);    // 设置不可获得焦点
        mPopupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
        View popView = View.inflate(mContext, R.layout.pop_loading, null);
        mPopupWindow.setContentView(popView);
    }

    @Deprecated
    public void setDarkBackground() {
        // Replaces the fully transparent background set in init with a semi-transparent black one.
        ColorDrawable cd = new ColorDrawable(0x7f000000);
        mPopupWindow.setBackgroundDrawable(cd);
    }

    @Deprecated
    public void setCustomBackground(int color) {
        // color is taken as an ARGB value, as ColorDrawable expects, and replaces the current
        // background.
        ColorDrawable cd = new ColorDrawable(color);
        mPopupWindow.setBackgroundDrawable(cd);
    }

    public PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }
}
