/*
 * Layout manager for the message list. On each layout pass it either pins the list to its last
 * item or jumps once to a position requested through setScrollPosition. keepBottom starts true. It
 * is cleared by any scroll-state change or a pending position, and can be turned back on with
 * setKeepBottom. Smooth scrolls snap the target item to the start of the list.
 */
package me.ele.im.uikit.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.uikit.EIMManager;

/**
 * 会话界面的消息列表Layout
 */
public class BottomLinearLayoutManager extends LinearLayoutManager {

    private boolean keepBottom = true;
    /**
     * Pending jump target; -1 means no jump is pending.
     */
    private int needScrollPosition = -1;
    /**
     * Pixel offset from the start edge, used only together with needScrollPosition.
     */
    private int needSecollOffset = -1;

    public BottomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setKeepBottom(boolean keepBottom) {
        this.keepBottom = keepBottom;
    }

    public void setScrollPosition(int needScrollPosition, int offset) {
        this.needScrollPosition = needScrollPosition;
        needSecollOffset = offset;
        // Bottom pinning must be turned off, otherwise onLayoutChildren would take the keepBottom
        // branch and ignore the requested position.
        keepBottom = false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        EIMLogUtil.d(EIMManager.TAG, "onLayoutChildren keepBottom: " + keepBottom + " ,needScrollPosition: "
            + needScrollPosition + ",offset:" + needSecollOffset);
        if (keepBottom) {
            scrollToPosition(getItemCount() - 1);
        } else {
            if (needScrollPosition >= 0) {
                scrollToPositionWithOffset(needScrollPosition, needSecollOffset);
                // Cleared after use so the jump happens on one layout pass only, not on every
                // later pass.
                needScrollPosition = -1;
            }
        }
        // Exceptions from the base layout are caught and printed instead of propagating to the
        // caller.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Any scroll-state change, such as the user starting to drag, stops the next layouts from
        // snapping back to the bottom.
        keepBottom = false;
        super.onScrollStateChanged(state);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // Uses TopSnapSmoothScroller so the target ends aligned with the top (or left) edge rather
        // than the nearest edge.
        TopSnapSmoothScroller topSnapSmoothScroller =
            new TopSnapSmoothScroller(recyclerView.getContext());
        topSnapSmoothScroller.setTargetPosition(position);
        startSmoothScroll(topSnapSmoothScroller);
    }

    public class TopSnapSmoothScroller extends LinearSmoothScroller {
        public TopSnapSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
