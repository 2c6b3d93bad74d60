/*
 * Sizes a RelativeLayout so that its content width over content height equals an aspectRatio read
 * once from an XML attribute as a string. In onMeasure, one dimension is replaced by an EXACTLY
 * spec computed from the other, with padding taken out before applying the ratio and added back
 * after. A missing or non-numeric attribute sets the ratio to -1, which leaves measuring
 * unchanged.
 */
package me.ele.im.location;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AspectRatioRelativeLayout extends RelativeLayout {
    private float aspectRatio;

    public AspectRatioRelativeLayout(Context context) {
        this(context, null);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioRelativeLayout);
        try {
            // getString returns null when the attribute is unset; parseFloat(null) then throws
            // NullPointerException, caught below like NumberFormatException.
            aspectRatio = Float.parseFloat(typedArray.getString(R.styleable.AspectRatioRelativeLayout_aspectRatio));
        } catch (Exception e) {
            aspectRatio = -1;
        }
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidthMeasureSpec = widthMeasureSpec;
        int newHeightMeasureSpec = heightMeasureSpec;

        if (aspectRatio > 0) {
            LayoutParams params = (LayoutParams) getLayoutParams();
            // Width is derived only when it is WRAP_CONTENT (-2, negative but not MATCH_PARENT -1)
            // and height is MATCH_PARENT or fixed; with both wrap_content nothing changes.
            if (params.width != -1 && params.width < 0) {
                if (params.height == -1 || params.height >= 0) {
                    // Example: height spec 200, vertical padding 20, horizontal padding 10, ratio
                    // 1.5 gives width (200 - 20) * 1.5 + 10 = 280; an UNSPECIFIED spec counts as
                    // size 0.
                    newWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getDefaultSize(0, newHeightMeasureSpec) - getVerticalPadding()) * aspectRatio) + getHorizontalPadding(), MeasureSpec.EXACTLY);
                }
            } else {
                // Example: width spec 300, no padding, ratio 1.5 gives an exact height of 300 /
                // 1.5 = 200.
                newHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((getDefaultSize(0, newWidthMeasureSpec) - getHorizontalPadding()) / aspectRatio) + getVerticalPadding(), MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    private int getHorizontalPadding() {
        return getPaddingLeft() + getPaddingRight();
    }

    private int getVerticalPadding() {
        return getPaddingTop() + getPaddingBottom();
    }
}
