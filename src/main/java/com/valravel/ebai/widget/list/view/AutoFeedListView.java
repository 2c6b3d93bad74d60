/*
 * List that measures to the height of all its rows, so an outer scroller, not the list, does the
 * scrolling.
 */
package com.valravel.ebai.widget.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoFeedListView extends ListView{

	public AutoFeedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFeedListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width passes through unchanged; the height limit is shifted right by 2 so it stays below
        // the MeasureSpec mode bits.
        int customHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, customHeightSpec);
    }

}
