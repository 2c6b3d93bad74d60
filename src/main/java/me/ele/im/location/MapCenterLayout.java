/*
 * Extends an aspect-ratio relative layout so that its children are measured taller and laid out
 * shifted upward. When it has at least four children, it then places the first four by hand around
 * the vertical center. The extra height is increaseValue, which is added in onMeasure and
 * subtracted from top and bottom in onLayout. Child order is fixed: index 0 goes to the top-left,
 * 1 is centered, 2 sits with its bottom on the center line, and 3 sits directly above 2.
 * dispatchDraw adds a 1dp line along the bottom edge.
 */
package me.ele.im.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapCenterLayout extends AspectRatioRelativeLayout {

    /**
     * Computed once per instance from the screen density: at density 2.0, dip2px(108) is 216, so
     * the value is 217 pixels.
     */
    int increaseValue = dip2px(getContext(), 108) + 1;

    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapCenterLayout(final Context context) {
        this(context, null);
    }

    public MapCenterLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapCenterLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setColor(getResources().getColor(R.color.im_color_ddd));
        strokePaint.setStrokeWidth(dip2px(getContext(), 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int increaseHeightMeasureSpec = heightMeasureSpec + increaseValue;
        super.onMeasure(widthMeasureSpec, increaseHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Both edges move up by the same amount, so the height passed to the superclass is
        // unchanged and only the origin moves; every child position computed below is based on
        // this shifted top.
        top -= increaseValue;
        bottom -= increaseValue;
        super.onLayout(changed, left, top, right, bottom);

        // 调整中心点到地图的 50%
        if (getChildCount() > 3) {
            View waterDropView = getChildAt(0);
            View markMiniView = getChildAt(1);
            View policeBarMain = getChildAt(2); // 警戒线的主视图
            View policeBarMoreView = getChildAt(3); // 警戒线上的气泡

            int viewWidth = getMeasuredWidth();
            int viewHeight = getMeasuredHeight();

            // 警戒线视图宽高
            int policeBarMeasuredWidth = policeBarMain.getMeasuredWidth();
            int policeBarMeasuredHeight = policeBarMain.getMeasuredHeight();

            // 放置警戒线主视图
            int policeBarMainLeft = (viewWidth - policeBarMeasuredWidth) / 2;
            // Puts the bar's bottom edge on the vertical center: with viewHeight 800, a shifted
            // top of -217 and a bar height of 60, the bar top is 400 - 217 - 60 = 123.
            int policeBarMainTop = viewHeight / 2 + top - policeBarMeasuredHeight;

            // 气泡宽高
            int bubbleMeasuredWidth = policeBarMoreView.getMeasuredWidth();
            int bubbleMeasuredHeight = policeBarMoreView.getMeasuredHeight();

            // 放置气泡视图
            int bubbleLeft = (viewWidth - bubbleMeasuredWidth) / 2;

            // 圆头针的宽高
            int pinMeasuredWidth = markMiniView.getMeasuredWidth();
            int pinMeasuredHeight = markMiniView.getMeasuredHeight();
            int pinHeadLeft = (viewWidth - pinMeasuredWidth) / 2;
            // The pin's center and the bar's bottom share the y coordinate viewHeight / 2 + top,
            // so the pin marks the same line the bar stands on.
            int pinHeadTop = (viewHeight - pinMeasuredHeight) / 2 + top;

            //放置水滴视图
            waterDropView.layout(left, top, left + waterDropView.getMeasuredWidth(), top + waterDropView.getMeasuredHeight());

            //放置警戒线主视图
            policeBarMain.layout(policeBarMainLeft, policeBarMainTop, policeBarMainLeft + policeBarMeasuredWidth, policeBarMainTop + policeBarMeasuredHeight);

            //放置气泡View
            int bubbleTop = policeBarMainTop - bubbleMeasuredHeight;
            policeBarMoreView.layout(bubbleLeft, bubbleTop, bubbleLeft + bubbleMeasuredWidth, bubbleTop + bubbleMeasuredHeight);

            //放置中心点
            markMiniView.layout(pinHeadLeft, pinHeadTop,
                    pinHeadLeft + pinMeasuredWidth, pinHeadTop + pinMeasuredHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the divider stays on top of them, using the color and 1dp
        // width set in the constructor.
        canvas.drawLine(0, getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight(), strokePaint);
    }

    /**
     * convert dip to pix
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 108 dip at density 1.5 gives
        // 162 + 0.5, which becomes 162.
        return (int) (dipValue * scale + 0.5f);
    }
}
