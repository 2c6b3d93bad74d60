/*
 * A RelativeLayout that inflates a fixed layout with a NiceNetStateView and a container, and
 * treats the container's first child as an AbstractSpecialPullableRecyclerview. Every list method
 * goes through getContainer to that child's main or secondary RecyclerView, while the state
 * methods pass straight to the NiceNetStateView. Each constructor stores the context and then runs
 * initView, which hands the container child to the state view as its inner view.
 */
package com.valravel.ebai.niceuilib.pulltorefresh.specialview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.bq_adapter.BaseQuickAdapter;
import com.valravel.ebai.niceuilib.pulltorefresh.netstateview.NiceNetStateView;

/**
 * 可以出来网络状态的列表（主 + 副）
 */
public class NiceNetableSpecialRecyclerView extends RelativeLayout {

    // 状态页面（内部实现）
    protected NiceNetStateView mNetStateView;

    // 内容展示区域 内部可以实现多种展示
    protected RelativeLayout mContainer;

    /**
     * Read by initView for inflation, so each constructor assigns it before calling initView.
     */
    private Context context;

    public NiceNetableSpecialRecyclerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NiceNetableSpecialRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public NiceNetableSpecialRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public NiceNetableSpecialRecyclerView(Context context, AttributeSet attrs, int defStyleAttr,
                                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    /**
     * Looked up again on every call through getContainer, so after setContainer it points to the
     * new child's main list.
     */
    public RecyclerView getMainRecyclerview() {
        return getContainer().getMainRecyclerView();
    }

    public void setMainAdapter(BaseQuickAdapter adapter) {
        getMainRecyclerview().setAdapter(adapter);
    }

    public void setMainLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getMainRecyclerview().setLayoutManager(layoutManager);
    }

    public void setMainItemAnimator(RecyclerView.ItemAnimator itemAnimator){
        getMainRecyclerview().setItemAnimator(itemAnimator);
    }

    public void smoothMainScrollToPosition(int position) {
        getMainRecyclerview().smoothScrollToPosition(position);
    }

    /**
     * Returns null when the adapter is missing or is not a BaseQuickAdapter.
     */
    public BaseQuickAdapter getMainAdapter() {
        if (getMainRecyclerview().getAdapter() instanceof BaseQuickAdapter) {
            return (BaseQuickAdapter)getMainRecyclerview().getAdapter();
        } else {
            return null;
        }
    }

    /**
     * Same route as getMainRecyclerview, but it returns the child's secondary list.
     */
    public RecyclerView getSecondRecyclerview() {
        return getContainer().getmSecondaryRecyclerView();
    }

    public void setSecondAdapter(BaseQuickAdapter adapter) {
        getSecondRecyclerview().setAdapter(adapter);
    }

    public void setSecondLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getSecondRecyclerview().setLayoutManager(layoutManager);
    }

    public void setSecondItemAnimator(RecyclerView.ItemAnimator itemAnimator){
        getSecondRecyclerview().setItemAnimator(itemAnimator);
    }

    public void smoothSecondScrollToPosition(int position) {
        getSecondRecyclerview().smoothScrollToPosition(position);
    }

    /**
     * Returns null in the same cases as getMainAdapter.
     */
    public BaseQuickAdapter getSecondAdapter() {
        if (getSecondRecyclerview().getAdapter() instanceof BaseQuickAdapter) {
            return (BaseQuickAdapter)getSecondRecyclerview().getAdapter();
        } else {
            return null;
        }
    }

    public NiceNetStateView getNiceNetStateView() {
        return mNetStateView;
    }

    /**
     * An empty container gives null here, since casting null succeeds. A child of any other type
     * is reported again as a ClassCastException with this class's own message.
     */
    public AbstractSpecialPullableRecyclerview getContainer() {
        try {
            return (AbstractSpecialPullableRecyclerview)mContainer.getChildAt(0);
        } catch (ClassCastException e) {
            throw new ClassCastException("mast be AbstractSpecialPullableRecyclerview");
        }
    }

    /**
     * Any earlier child is removed, so the new view becomes index 0, which is the one getContainer
     * and all list methods use.
     */
    public void setContainer(View container) {
        mContainer.removeAllViews();
        mContainer.addView(container);
    }

    private void initView() {
        View view = inflate(context, R.layout.pull_to_refresh_netable_special_recycler_view, this);
        mNetStateView = view.findViewById(R.id.nicenet_state_view);
        mContainer = view.findViewById(R.id.container);

        // At construction, the state view gets whatever child the inflated layout placed first in
        // the container.
        mNetStateView.setInnerView(getContainer());
    }

    /**
     * The state value is passed on unchanged; NicePullableSpecialRecyclerView reads it back with
     * getNetState on every touch.
     */
    public void notifyNetState(int state) {
        mNetStateView.setNetState(state);
    }

    public void customizeEmptyView(View emptyView) {
        mNetStateView.customizeEmptyView(emptyView);
    }

    public void customizeLoadingView(View loadingView) {
        mNetStateView.customizeLoadingView(loadingView);
    }

    public void customizeErrorView(View errorView) {
        mNetStateView.customizeErrorView(errorView);
    }

    public void setDefaultRetryClickListener(OnClickListener defaultRetryClickListener) {
        mNetStateView.setDefaultRetryClickListener(defaultRetryClickListener);
    }
}
