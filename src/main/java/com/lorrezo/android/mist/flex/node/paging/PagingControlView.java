/*
 * Draws one short horizontal stroke per page in a row, using the selected color at the selected
 * index and the unselected color everywhere else. Callers configure it through chained setters,
 * and sizeForPageSize computes a width and height from the dot and gap constants and a scale.
 */
package com.lorrezo.android.mist.flex.node.paging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.lorrezo.android.mist.flex.node.FlexDimension;

public class PagingControlView extends View {
    public static final int DOT_SIZE_DP = 10;
    public static final int DOT_MARGIN_DP = 4;

    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mPageSize;
    protected int mSelected = 0;
    protected float mScale;
    protected float mDotSize;
    protected float mDotMargin;
    protected int pageControlColor = Integer.MAX_VALUE;
    protected int pageControlSelectedColor = 0xFFFFFFFF;

    public PagingControlView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Dots are drawn with drawLine, so this stroke width, 1dp converted to pixels, is the
        // thickness of each dot.
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
    }

    /**
     * Redraws only when the index changes; an index outside 0 to pageSize-1 leaves every dot
     * unselected.
     */
    public void setSelected(int position) {
        if (mSelected != position) {
            mSelected = position;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int pageSize = mPageSize;
        for (int i = 0; i < pageSize; i++) {
            if (mSelected == i) {
                mPaint.setColor(pageControlSelectedColor);
            } else {
                mPaint.setColor(pageControlColor);
            }
            // With dot size 10 and margin 4, dot 2 spans x 28 to 38 on the line y = 5.
            float x = i * (mDotMargin + mDotSize);
            canvas.drawLine(x, mDotSize / 2.0f, x + mDotSize, mDotSize / 2.0f, mPaint);
        }

    }

    public PagingControlView setPageSize(int pageSize) {
        mPageSize = pageSize;
        return this;
    }

    public PagingControlView setScale(float value) {
        mScale = value;
        return this;
    }

    public PagingControlView setDotSize(float value) {
        mDotSize = value;
        return this;
    }

    public PagingControlView setDotMargin(float value) {
        mDotMargin = value;
        return this;
    }

    public PagingControlView setSelectColor(int color) {
        pageControlSelectedColor = color;
        return this;
    }

    public PagingControlView setUnSelectColor(int color) {
        pageControlColor = color;
        return this;
    }

    /**
     * Returns width then height; for 3 pages at scale 2 the width is 3*20 + 2*8 = 76 and the
     * height 20. Math.max keeps the gap total at 0 for zero pages.
     */
    static public FlexDimension[] sizeForPageSize(int pageSize, float scale) {
        float dotSize = DOT_SIZE_DP * scale;
        float dotMargin = (Math.max(0, pageSize - 1)) * (scale * DOT_MARGIN_DP);
        return new FlexDimension[]{new FlexDimension(pageSize * dotSize + dotMargin, 1), new FlexDimension(dotSize, 1)};
    }

}
