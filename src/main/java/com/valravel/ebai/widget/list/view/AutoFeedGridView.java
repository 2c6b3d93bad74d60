/*
 * Grid that measures itself to the full height of its content, so it can sit inside a scrolling
 * parent without scrolling on its own.
 */
package com.valravel.ebai.widget.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AutoFeedGridView extends GridView {

	public AutoFeedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFeedGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The huge AT_MOST limit lets every row be measured; shifting right by 2 keeps the size
        // clear of the two mode bits that MeasureSpec packs at the top.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    
}
