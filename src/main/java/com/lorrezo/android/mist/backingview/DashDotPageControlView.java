/*
 * Draws a page indicator in which the selected page is a short rounded bar and the other pages are
 * dots, with sizes taken from dp constants, converted to pixels and multiplied by a scale.
 * sizeByPageCount computes the matching container width and height for layout from the same dp
 * constants.
 */
package com.lorrezo.android.mist.backingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.lorrezo.android.mist.flex.node.FlexDimension;
import com.lorrezo.android.mist.flex.node.paging.PagingControlView;

public class DashDotPageControlView extends PagingControlView {

    private static final float DASH_WIDTH_DP = 5f;
    private static final float DOT_SIZE_DP = 3f;
    private static final float MARGIN_DP = 7f;

    private float dashWidth;
    private float dotSize;
    private float margin;

    public DashDotPageControlView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // Sets the pixel sizes so onDraw has values before any caller changes the scale.
        setScale(1.0f);
    }

    @Override
    public PagingControlView setScale(float scale) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        this.dashWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DASH_WIDTH_DP, dm) * scale;
        this.dotSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DOT_SIZE_DP, dm) * scale;
        this.margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                MARGIN_DP, dm) * scale;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Slot i is centred at i times (dashWidth + dotSize) plus half the margin; at scale 1 in
        // dp that gives 3.5, 11.5 and 19.5. The selected bar spans the full margin around its
        // centre, and each dot has diameter dotSize.
        float offset = margin / 2.0f;
        for(int i = 0;i<mPageSize;++i){
            float pos = i * (dashWidth + dotSize) + offset;
            if(mSelected == i){
                mPaint.setColor(pageControlSelectedColor);
                // The float-coordinate drawRoundRect needs API 21, so older versions draw a
                // square-cornered bar.
                if (Build.VERSION.SDK_INT >= 21) {
                    canvas.drawRoundRect(pos-offset, 0, pos+offset, dotSize, dotSize / 2, dotSize / 2, mPaint);
                } else {
                    canvas.drawRect(pos-offset, 0, pos+offset, dotSize, mPaint);
                }
            }else{
                mPaint.setColor(pageControlColor);
                canvas.drawCircle(pos, dotSize/2, dotSize/2, mPaint);
            }
        }
    }

    /**
     * Works in unconverted dp times scale. For three pages at scale 1: 7 + (5 + 3) * 2 = 23 wide
     * and 3 high; one page is just the margin, and zero or fewer pages give width 0.
     */
    public static FlexDimension[] sizeByPageCount(int pageCount, float scale) {
        float dotSize = DOT_SIZE_DP * scale;
        float margin = MARGIN_DP * scale;
        float dashWidth = DASH_WIDTH_DP * scale;
        float containerWidth;
        if (pageCount > 1) {
            containerWidth = margin + (dashWidth + dotSize) * (pageCount - 1);
        } else if (pageCount == 1) {
            containerWidth = margin;
        } else {
            containerWidth = 0;
        }
        return new FlexDimension[] {new FlexDimension(containerWidth, 1), new FlexDimension(dotSize, 1)};
    }
}
