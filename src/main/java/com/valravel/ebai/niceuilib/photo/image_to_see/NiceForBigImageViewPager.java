package com.valravel.ebai.niceuilib.photo.image_to_see;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the big picture preview. A zoomed picture may hand the pager a pinch that the pager
 * cannot take (the pointer index it tracks is gone); such events are dropped instead of crashing.
 */
public class NiceForBigImageViewPager extends ViewPager {

    public NiceForBigImageViewPager(Context context) {
        super(context);
    }

    public NiceForBigImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only IllegalArgumentException is caught; any other exception still propagates. Returning
        // false means the pager does not intercept this event.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A failed event counts as not consumed; the pager's state is left as super left it.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
