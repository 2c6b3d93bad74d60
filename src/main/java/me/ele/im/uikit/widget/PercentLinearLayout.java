/*
 * Horizontal LinearLayout whose width can be pinned from a dp value through setWidth. That width
 * is converted to pixels, reduced by a 28dp padding, and stored. onMeasure then applies it as an
 * exact width, but only when the parent offers an AT_MOST bound.
 */
package me.ele.im.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import me.ele.im.location.DimenUtil;

public class PercentLinearLayout extends LinearLayout {
    /**
     * The initial 56 is always replaced in the constructor by 28dp converted to pixels.
     */
    private int padding = 56;
    private int mVoiceWidth = 0;
    private boolean mIsPercentSet = false;

    public PercentLinearLayout(Context context) {
        this(context, null);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        padding = DimenUtil.dip2px(28);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once a width has been set, force it exactly when the parent only gives an upper bound
        if (mIsPercentSet && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(mVoiceWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Example: at density 2, setWidth(100) gives 200 minus 56, so 144px. Once a width is set, the
     * flag stays true for the life of the view.
     */
    public void setWidth(int width) {
        if (mVoiceWidth != width) {
            mIsPercentSet = true;
            int voiceWidth = DimenUtil.dip2px(width);
            voiceWidth -= padding;
            mVoiceWidth = voiceWidth;
            requestLayout();
        }
    }
}
