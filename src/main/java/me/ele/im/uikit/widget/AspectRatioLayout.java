/*
 * Frame layout that derives one side of its size from the other, using a width-to-height ratio
 * read from its XML attribute. A ratio of 0 or less, which is the default, leaves measuring
 * unchanged.
 */
package me.ele.im.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.ele.im.uikit.R;

public class AspectRatioLayout extends FrameLayout {
    private final float aspectRatio;

    public AspectRatioLayout(Context context) {
        this(context, null);
    }

    public AspectRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.im_AspectRatioLayout);
        aspectRatio = a.getFloat(R.styleable.im_AspectRatioLayout_arl_aspect_ratio, 0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the width is WRAP_CONTENT and the height is fixed or MATCH_PARENT, width is
        // computed from height. When both are WRAP_CONTENT, nothing changes. In every other case
        // height is computed from width, e.g. ratio 1.5 and a 300px width give a 200px height.
        if (aspectRatio > 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT && lp.width < 0) {
                if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT || lp.height >= 0) {
                    int width = (int) (getDefaultSize(0, heightMeasureSpec) * aspectRatio);
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                }
            } else {
                int height = (int) (getDefaultSize(0, widthMeasureSpec) / aspectRatio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
