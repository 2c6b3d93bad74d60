package com.valravel.ebai.niceuilib.bq_adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager for a list inside a scroll view: the list itself does not scroll.
 */
public class LinearLayoutManagerForScrollview extends LinearLayoutManager {

    public LinearLayoutManagerForScrollview(Context context) {
        super(context);
    }

    /**
     * Returning false leaves vertical drags to the enclosing scroll view, so the list is laid out
     * in full and never scrolls by itself.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
