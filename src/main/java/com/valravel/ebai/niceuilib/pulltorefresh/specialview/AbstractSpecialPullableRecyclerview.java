/*
 * A LinearLayout that inflates a caller-chosen layout with two RecyclerViews and two top
 * containers, and keeps the two lists scrolling together. Each list's scroll listener passes its
 * own non-idle scroll deltas to the other list, and starting a drag on one list stops any fling on
 * the other. setLayout must run before any other method, because every other method uses the views
 * it looks up. The top containers start hidden; setTopContaner fills them and resizes the main
 * list, and the rest of the methods pass adapters, layout managers, item animators and scroll
 * calls straight to one list.
 */
package com.valravel.ebai.niceuilib.pulltorefresh.specialview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valravel.ebai.niceuilib.bq_adapter.BaseQuickAdapter;

import java.util.List;

/**
 * recyclerview抽象类
 */
public class AbstractSpecialPullableRecyclerview extends LinearLayout {

    /**
     * Used by setLayout to inflate the layout and by setTopContaner to read the screen density.
     */
    private Context context;

    // 主recyclerview
    private RecyclerView mainRecyclerView;
    // 跟随主recyclerview的第二个recyclerview
    private RecyclerView secondaryRecyclerView;

    // 顶部的容纳容器（主recyclerview顶部）
    private LinearLayout topViewHolder;
    // 顶部recyclerview容器（第二个recyclerview容器）
    private LinearLayout topListHolder;

    public AbstractSpecialPullableRecyclerview(Context context) {
        super(context);
        this.context = context;
    }

    public AbstractSpecialPullableRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AbstractSpecialPullableRecyclerview(Context context, AttributeSet attrs,
                                               int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 初始化各个布局id资源
     * @param layoutId 布局id资源layout_id
     * @param mainRvId 主recyclerview布局id资源
     * @param secondRvId 跟随主recyclerview的第二个recyclerview布局id资源
     * @param invisibleMainId 主recyclerview顶部的容纳容器布局id资源
     * @param invisibleRvId 跟随主recyclerview的顶部第二个recyclerview容器布局id资源
     */
    public void setLayout(int layoutId, int mainRvId, int secondRvId, int invisibleMainId,
                          int invisibleRvId) {
        // With this view as root, inflate attaches the layout to this view and returns it, so the
        // lookups below search the new children.
        View innerView = inflate(context, layoutId, this);
        mainRecyclerView = innerView.findViewById(mainRvId);
        secondaryRecyclerView = innerView.findViewById(secondRvId);

        // 初始化顶部容器，默认隐藏
        topViewHolder = innerView.findViewById(invisibleMainId);
        topListHolder = innerView.findViewById(invisibleRvId);

        // Both containers start GONE, so they take no space until setTopContaner or
        // showPlayTopView makes them visible.
        topViewHolder.setVisibility(GONE);
        topListHolder.setVisibility(GONE);

        // 监听recyclerview 滑动
        mainRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a drag begins here, any fling still running on the other list is stopped,
                // so that list is moved only by the deltas forwarded from this one.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    secondaryRecyclerView.stopScroll();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 用户滑动主recyclerview时同步滑动第二个recyclerview
                if (!(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)) {
                    // The same dx and dy are applied, so the offsets stay equal only while both
                    // lists can still scroll that far.
                    secondaryRecyclerView.scrollBy(dx, dy);
                }
            }
        });

        // 监听recyclerview 滑动
        secondaryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mainRecyclerView.stopScroll();
                }
            }

            // Mirror of the main listener with the roles swapped; the idle guard stops main's
            // forwarded calls from bouncing back.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 用户滑动第二个recyclerview时同步滑动主recyclerview
                if (!(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)) {
                    mainRecyclerView.scrollBy(dx, dy);
                }
            }
        });
    }

    /**
     * 回到顶部
     */
    public void goBackTop() {
        // Only the main list runs a smooth scroll; its listener carries the second list along.
        secondaryRecyclerView.stopScroll();
        // The smooth scroll puts main in a settling, non-idle state, so each of its steps is
        // forwarded to the secondary list.
        mainRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * 设置顶部容器
     * @param mainView 主recyclerview 顶部容器
     * @param listView 第二个recyclerview展示内容
     */
    public void setTopContaner(View mainView, List<View> listView, int itemWidth) {
        // If mainView or listView is null, or listView is empty, nothing changes, and the
        // containers keep their earlier content and visibility.
        if (mainView != null && listView != null && listView.size() > 0) {
            topViewHolder.setVisibility(VISIBLE);
            // Old children are removed first, so repeated calls replace the content instead of
            // adding to it.
            topViewHolder.removeAllViews();
            topViewHolder.addView(mainView);
            topListHolder.setVisibility(VISIBLE);
            topListHolder.removeAllViews();

            for (View view : listView) {
                topListHolder.addView(view);
            }

            // 动态设置主recyclerview 的宽度
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(listView.size() * itemWidth * context.getResources().getDisplayMetrics().density + 0.5f), RelativeLayout.LayoutParams.MATCH_PARENT);
            // The BELOW rule only has an effect when the main list's parent is a RelativeLayout.
            params.addRule(RelativeLayout.BELOW, topListHolder.getId());
            mainRecyclerView.setLayoutParams(params);
        }
    }

    public RecyclerView getMainRecyclerView() {
        return mainRecyclerView;
    }

    public RecyclerView getmSecondaryRecyclerView() {
        return secondaryRecyclerView;
    }

    public void setMainAdapter(BaseQuickAdapter adapter) {
        mainRecyclerView.setAdapter(adapter);
    }

    public void setMainLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mainRecyclerView.setLayoutManager(layoutManager);
    }

    public void setMainItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
        mainRecyclerView.setItemAnimator(itemAnimator);
    }

    public void smoothMainScrollToPosition(int position) {
        mainRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Returns null when no adapter is set or the adapter is not a BaseQuickAdapter.
     */
    public BaseQuickAdapter getMainAdapter() {
        if (mainRecyclerView.getAdapter() instanceof BaseQuickAdapter) {
            return (BaseQuickAdapter) mainRecyclerView.getAdapter();
        } else {
            return null;
        }
    }

    /**
     * 隐藏顶部容器
     */
    public void dissPlayTopView(){
        // Only visibility changes here; the views added by setTopContaner stay in place for
        // showPlayTopView.
        topViewHolder.setVisibility(GONE);
        topListHolder.setVisibility(GONE);
    }

    /**
     * 显示顶部容器
     */
    public void showPlayTopView(){
        topViewHolder.setVisibility(VISIBLE);
        topListHolder.setVisibility(VISIBLE);
    }

    public void setSecondAdapter(BaseQuickAdapter adapter) {
        secondaryRecyclerView.setAdapter(adapter);
    }

    public void setSecondLayoutManager(RecyclerView.LayoutManager layoutManager) {
        secondaryRecyclerView.setLayoutManager(layoutManager);
    }

    public void setSecondItemAnimator(RecyclerView.ItemAnimator itemAnimator){
        secondaryRecyclerView.setItemAnimator(itemAnimator);
    }

    public void smoothSecondScrollToPosition(int position) {
        secondaryRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Returns null in the same cases as getMainAdapter.
     */
    public BaseQuickAdapter getSecondAdapter() {
        if (secondaryRecyclerView.getAdapter() instanceof BaseQuickAdapter) {
            return (BaseQuickAdapter)secondaryRecyclerView.getAdapter();
        } else {
            return null;
        }
    }
}
