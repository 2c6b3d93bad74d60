/*
 * Resizes a view (expandView) holding a RecyclerView by dragging, between minHeight and maxHeight.
 * Once the view is at full height and the list is off the top, or was last scrolled up, touches
 * are handed back to the list. A GestureDetector records the scroll direction and lets taps
 * through. ACTION_MOVE changes the height stored in layoutParams, and ACTION_UP animates it to one
 * of the two limits. touchStartY, lastDragUp and atExpandedLimit carry state between events;
 * touchStartY is set to -1 on release so the next move picks up its own start.
 */
package com.valravel.ebai.niceuilib.dialog;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valravel.ebai.niceuilib.util.Utils;

class ExpandTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private final RecyclerView recyclerView;
    private final View expandView;
    private final int anchorGravity;
    private final int maxHeight;
    private FrameLayout.LayoutParams layoutParams;
    private float touchStartY;
    private boolean listScrolledUp;
    private final int minHeight;
    private boolean atExpandedLimit;
    private boolean lastDragUp;

    public static ExpandTouchListener newListener(Context context, RecyclerView recyclerView,
                                                  View expandView, int anchorGravity, int maxHeight, int minHeight) {
        return new ExpandTouchListener(context, recyclerView, expandView, anchorGravity, maxHeight, minHeight);
    }

    private ExpandTouchListener(Context context, RecyclerView recyclerView, View expandView,
                                int anchorGravity, int maxHeight, int minHeight) {
        this.recyclerView = recyclerView;
        this.expandView = expandView;
        this.anchorGravity = anchorGravity;
        this.maxHeight = maxHeight;
        this.minHeight = minHeight;
        // The cast needs expandView's parent to give it FrameLayout params. The same object is
        // changed and reapplied on every resize.
        layoutParams = (FrameLayout.LayoutParams) expandView.getLayoutParams();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so it is positive while the
                // finger moves up.
                listScrolledUp = distanceY > 0;
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // A tap makes onTouchEvent return true, and onTouch then returns false so the
                // touched view handles the tap itself.
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return false;
        }
        // Returning false leaves the event to the RecyclerView, so at full height the list scrolls
        // instead of the view shrinking.
        if ((listScrolledUp || !Utils.listIsAtTop(recyclerView)) && atExpandedLimit) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (layoutParams.height == maxHeight) {
                    // At exactly maxHeight a move only drops the height by one pixel and passes
                    // the event on. The following moves then go through dragExpand.
                    layoutParams.height = layoutParams.height - 1;
                    expandView.setLayoutParams(layoutParams);
                    return false;
                } else {
                    dragExpand(v, event);
                }
                break;
            case MotionEvent.ACTION_UP:
                releaseDrag(v, event);
                break;
        }
        return true;
    }

    private void dragExpand(View v, MotionEvent event) {
        // touchStartY is -1 when a release came before this drag and no ACTION_DOWN was recorded;
        // the first move then acts as the start point.
        if (touchStartY == -1) {
            touchStartY = event.getRawY();
        }
        float yDifference = touchStartY - event.getRawY();
        lastDragUp = yDifference > 0;

        // The sign decides whether dragging up grows the view. For example, moving from y 500 to
        // 480 gives 20, so the height grows by 20 under any anchor but TOP and shrinks by 20 under
        // TOP.
        float sign = anchorGravity == Gravity.TOP ? -1 : 1;

        float heightDifference = yDifference * sign;
        // The start is moved to the current point so each move adds only its own delta, not the
        // total since the touch began.
        touchStartY = event.getRawY(); //reset

        int newHeight = layoutParams.height + (int) heightDifference;
        if(newHeight > maxHeight){
            newHeight = maxHeight;
        }
        if(newHeight < minHeight){
            newHeight = minHeight;
        }
        layoutParams.height = newHeight;
        expandView.setLayoutParams(layoutParams);
        // Set only here and in the snap-to-max animations. Shrinking below maxHeight clears it
        // again.
        atExpandedLimit = layoutParams.height == maxHeight;
    }

    private void releaseDrag(View v, MotionEvent event) {
        touchStartY = -1;

        //弹到拉升比较大的一方
        if (!lastDragUp && layoutParams.height < maxHeight && layoutParams.height > maxHeight * 4 / 5) {
            Utils.animateContent(expandView, maxHeight, new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    atExpandedLimit = true;
                }
            });
            return;
        }

        // 松手的时候是向上划
        if (lastDragUp && layoutParams.height > minHeight + 50) {
            Utils.animateContent(expandView, maxHeight, new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    atExpandedLimit = true;
                }
            });
            return;
        }

        //向上划但高度不足时收回
        if (lastDragUp && layoutParams.height <= minHeight + 50) {
            Utils.animateContent(expandView, minHeight, new SimpleAnimationListener());
            return;
        }

        // A downward release at 4/5 of maxHeight or below, but above minHeight, collapses to
        // minHeight. A release exactly at minHeight starts no animation.
        if (!lastDragUp && layoutParams.height > minHeight) {
            Utils.animateContent(expandView, minHeight, new SimpleAnimationListener());
            return;
        }
    }

}
