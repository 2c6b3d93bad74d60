/*
 * Wraps a given view, or the content of an Activity or Fragment, inside a NiceNetStateView so
 * callers can switch what it shows through setNetState codes. The base class finds the content and
 * swaps the wrapper into its place. onAttachView then moves the content into the wrapper, hands
 * the wrapper's error view to the optional RetryClickListener and hides all four child views.
 */
package com.valravel.ebai.niceuilib.pulltorefresh.netstateview;

import android.view.View;

/**
 * 是一个 viewAttacher,将一个 View 当做内容，用 NiceNetSateView 进行一层包装，达到可以更换具体 View 状态的，Activity, Fragment, View 都可以
 * 使用 void setRetryClick(View btn); 设置内部不同 view 的 listenr，如果为 null,就不设置
 */
public class NiceNetStateViewAttacher extends NiceViewAttacher<NiceNetStateView> {
    
    /**** Variables ****/
    
    RetryClickListener listener;
    
    /**** Methods ****/
    
    /**
     * 带用户自定制的 NiceNetStateView
     *
     * @param parentObj
     */
    public NiceNetStateViewAttacher(Object parentObj, NiceNetStateView attachedView) {
        super(parentObj, attachedView);
        
    }
    
    public NiceNetStateViewAttacher(Object parentObj) {
        super(parentObj, null);
        // context was set by the parent lookup in the superclass constructor, so the default
        // wrapper can only be built after super returns.
        this.attachedView = new NiceNetStateView(context);
    }
    
    @Override
    protected void onAttachView() {
        attachedView.setInnerView(replacedContent);
        // Removing first means re-adding never leaves the content in the wrapper twice.
        attachedView.removeView(replacedContent);
        attachedView.addView(replacedContent);
        // The listener is applied only here, so setListener must be called before attachView.
        if (listener != null) {
            listener.setRetryClick(attachedView.getmErrorView());
        }
        showNothing();
    }
    
    /**
     * 设置所有 view 的 listener
     *
     * @param listener
     */
    public void setListener(RetryClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * 设置显示的内容
     */
    public void showNetState(int state) {
        attachedView.setNetState(state);
    }
    
    public void showLoading() {
        // The shortcuts pass the codes -1, 2, 0 and 1; showNetState passes any other code through
        // unchanged.
        attachedView.setNetState(-1);
    }
    
    public void showError() {
        attachedView.setNetState(2);
    }
    
    public void showEmpty() {
        attachedView.setNetState(0);
    }
    
    public void showContent() {
        attachedView.setNetState(1);
    }
    
    /**
     * 全都不显示
     */
    public void showNothing() {
        attachedView.getmEmptyView().setVisibility(View.GONE);
        // The content is hidden as well, so right after attachView nothing shows until one of the
        // show methods is called.
        attachedView.getmInnerView().setVisibility(View.GONE);
        attachedView.getmErrorView().setVisibility(View.GONE);
        attachedView.getmLoadingView().setVisibility(View.GONE);
    }
    
    /**
     * 不同 view 的点击 listener
     */
    public static interface RetryClickListener {
        void setRetryClick(View errorView);
    }
}
