/*
 * Pull-to-refresh logic built on NiceNetableSpecialRecyclerView through NicePullable. canPullDown
 * and canPullUp each combine a caller-set allow flag with an atTop or atBottom flag. Those
 * position flags are recalculated on every touch dispatch from the state view's current state, and
 * only state 1 measures the main list's visible positions.
 */
package com.valravel.ebai.niceuilib.pulltorefresh.specialview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valravel.ebai.niceuilib.pulltorefresh.NicePullable;

/**
 * 下拉刷新组件
 */
public class NicePullableSpecialRecyclerView extends NiceNetableSpecialRecyclerView implements NicePullable {

    /**
     * Both position flags start true, so pulls are allowed before the first touch recalculates
     * them.
     */
    private boolean atTop = true;
    private boolean atBottom = true;
    private boolean allowRefresh = true;
    private boolean allowLoad = true;

    public NicePullableSpecialRecyclerView(Context context) {
        super(context);
    }

    public NicePullableSpecialRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NicePullableSpecialRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置是否可以主动请求数据
     * @param canRefresh
     */
    public void setAllowRefresh(boolean canRefresh) {
        allowRefresh = canRefresh;
    }

    public void setAllowLoad(boolean canLoad) {
        allowLoad = canLoad;
    }

    /**
     * 是否可以刷新
     */
    @Override
    public boolean canPullDown() {
        return allowRefresh && atTop;
    }

    /**
     * 是否可以加载更多
     */
    @Override
    public boolean canPullUp() {
        return allowLoad && atBottom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 根据网络状态决定是否可以下拉刷新或上拉加载
        switch (mNetStateView.getNetState()) {
            // States -1 and 2 block both pulls, and state 0 allows only pull-down. Any other value
            // leaves the flags as they were last set.
            case -1: {
                atTop = false;
                atBottom = false;
                break;
            }
            case 0: {
                atTop = true;
                atBottom = false;
                break;
            }
            case 1: {
                // Only the main list is measured, and the cast requires its layout manager to be a
                // LinearLayoutManager or a subclass of it.
                LinearLayoutManager layoutManager = (LinearLayoutManager)getContainer().getMainRecyclerView().getLayoutManager();
                // atTop is true only when item 0 is fully visible. A partly cut-off first item
                // counts as not at the top.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    atTop = true;
                } else {
                    atTop = false;
                }

                // Example: with 20 items, a fully visible last position of 19 sets atBottom true,
                // while 18 sets it false.
                if(layoutManager.findLastCompletelyVisibleItemPosition() == getMainAdapter().getItemCount() - 1) {
                    atBottom = true;
                } else {
                    atBottom = false;
                }
                break;
            }
            case 2: {
                atTop = false;
                atBottom = false;
                break;
            }
        }
        // The flags are updated before the event reaches this layout's children.
        return super.dispatchTouchEvent(event);
    }
}
