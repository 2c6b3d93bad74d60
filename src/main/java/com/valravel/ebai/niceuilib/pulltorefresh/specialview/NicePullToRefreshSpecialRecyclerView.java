/*
 * A NicePullToRefreshLayout that inflates a layout holding a NicePullableSpecialRecyclerView and
 * header and footer views, then stores that view in the inherited pullableViewnew field. Pull
 * permissions, layout managers, the container, adapters and the empty, loading and error views are
 * all passed to it by casting that field. Each constructor sets mContext before initView, because
 * initView inflates and loads animations with it.
 */
package com.valravel.ebai.niceuilib.pulltorefresh.specialview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.valravel.ebai.niceuilib.R;
import com.valravel.ebai.niceuilib.bq_adapter.BaseQuickAdapter;
import com.valravel.ebai.niceuilib.pulltorefresh.NicePullToRefreshLayout;

public class NicePullToRefreshSpecialRecyclerView extends NicePullToRefreshLayout {

    protected Context mContext;

    public NicePullToRefreshSpecialRecyclerView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public NicePullToRefreshSpecialRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public NicePullToRefreshSpecialRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    /**
     * Sets the flag that canPullDown on the pullable view combines with its own top-of-list check.
     */
    public void setAllowRefresh(boolean canRefresh) {
        ((NicePullableSpecialRecyclerView)pullableViewnew).setAllowRefresh(canRefresh);
    }

    /**
     * Sets the flag that canPullUp on the pullable view combines with its bottom-of-list check.
     */
    public void setAllowLoad(boolean canLoad) {
        ((NicePullableSpecialRecyclerView)pullableViewnew).setAllowLoad(canLoad);
    }

    private void initView() {
        inflate(mContext, R.layout.pull_to_refresh_special_recyclerview_new, this);
        // Every cast in this class needs this view to be a NicePullableSpecialRecyclerView.
        pullableViewnew = findViewById(R.id.pull_able_special_recyclerview_new);
        View headerIconLayout = findViewById(R.id.recyclerview_header);
        View footerIconLayout = findViewById(R.id.recyclerview_footer);

        // The icons are looked up inside their own header and footer layouts, not across the whole
        // view tree.
        View headerIcon = headerIconLayout.findViewById(R.id.refreshing_icon);

        View footerIcon = footerIconLayout.findViewById(R.id.loading_icon);

        RotateAnimation animation = (RotateAnimation)AnimationUtils.loadAnimation(mContext,
                                R.anim.rotating);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);

        setHeaderAnimation(null, headerIcon);
        setFooterAnimation(null, footerIcon);
    }

    /**
     * 设置左右两个滑动LayoutsManager
     * @param manager
     * @param secondManager
     */
    public void setMainAndSendLayoutManager(RecyclerView.LayoutManager manager, RecyclerView.LayoutManager secondManager) {
        ((NicePullableSpecialRecyclerView)pullableViewnew).setMainLayoutManager(manager);
        ((NicePullableSpecialRecyclerView)pullableViewnew).setSecondLayoutManager(secondManager);
    }

    /**
     * Replaces the pullable view's container child, so later list and adapter calls reach this
     * view's lists.
     */
    public void addContainer(AbstractSpecialPullableRecyclerview recyclerview) {
        ((NicePullableSpecialRecyclerView)pullableViewnew).setContainer(recyclerview);
    }

    public void setMainAdapter(BaseQuickAdapter adapter) {
        ((NicePullableSpecialRecyclerView)pullableViewnew).setMainAdapter(adapter);
    }

    /**
     * Returns null unless the main list holds a BaseQuickAdapter.
     */
    public BaseQuickAdapter getMainAdapter() {
        return ((NicePullableSpecialRecyclerView)pullableViewnew).getMainAdapter();
    }

    public void setSecondAdapter(BaseQuickAdapter adapter) {
        ((NicePullableSpecialRecyclerView)pullableViewnew).setSecondAdapter(adapter);
    }

    /**
     * Returns null unless the secondary list holds a BaseQuickAdapter.
     */
    public BaseQuickAdapter getSecondAdapter() {
        return ((NicePullableSpecialRecyclerView)pullableViewnew).getSecondAdapter();
    }

    public NicePullableSpecialRecyclerView getPullableRecyclerView() {
        return (NicePullableSpecialRecyclerView) pullableViewnew;
    }


    /**
     * The view is passed through the pullable view to its NiceNetStateView.
     */
    public void customizeEmptyView(View emptyView) {
        ((NicePullableSpecialRecyclerView)pullableViewnew).customizeEmptyView(emptyView);
    }

    public void customizeLoadingView(View loadingView) {
        ((NicePullableSpecialRecyclerView)pullableViewnew).customizeLoadingView(loadingView);
    }

    public void customizeErrorView(View errorView) {
        ((NicePullableSpecialRecyclerView)pullableViewnew).customizeErrorView(errorView);
    }
}
