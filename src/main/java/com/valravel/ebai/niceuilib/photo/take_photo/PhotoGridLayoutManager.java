/*
 * Grid layout manager that reports it can scroll in neither direction, so a RecyclerView using it
 * shows its grid without scrolling it.
 */
package com.valravel.ebai.niceuilib.photo.take_photo;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 禁止滑动
 */
public class PhotoGridLayoutManager extends GridLayoutManager {

    public PhotoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returning false here and below makes the RecyclerView ignore scroll gestures on both axes.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
