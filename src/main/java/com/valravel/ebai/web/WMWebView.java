/*
 * A WebView that tells a pull-to-refresh container, through Pullable, whether a pull-down may
 * start. Pull-down needs both an explicit opt-in and the page being scrolled to its top, and
 * pull-up is never offered.
 */
package com.valravel.ebai.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.valravel.ebai.widget.baseui.criterion.Pullable;

/**
 * 支持下拉刷新
 * 暂不支持上拉加载更多.如有需要，请自己新增逻辑实现
 */

public class WMWebView extends WebView implements Pullable {

    /**
     * Starts true, so a page that has never scrolled counts as being at the top.
     */
    private boolean canPull = true;// 表示是否要拦截进行刷新工作
    private boolean canLoad = true;
    /**
     * Opt-in flag set by setCanPullDown. It is false by default, so pull-down stays off until a
     * caller enables it.
     */
    private boolean isSetCanPullDown = false;


    public WMWebView(Context context) {
        super(context);
    }

    public WMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WMWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanPullDown(boolean canPullDown) {
        this.isSetCanPullDown = canPullDown;
    }

    @Override
    public boolean canPullDown() {
        return isSetCanPullDown && canPull;
    }


    @Override
    protected void onScrollChanged(int I, int t, int oi, int ot) {
        // 只有滚动到顶部时才允许下拉
        canPull = (t == 0);
        super.onScrollChanged(I, t, oi, ot);
    }


    @Override
    public boolean canPullUp() {
        return false;
    }
}
