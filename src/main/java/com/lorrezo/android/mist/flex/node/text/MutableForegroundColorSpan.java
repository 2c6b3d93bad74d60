/*
 * A foreground color span whose color can be overridden after creation and reset back to the
 * constructor color.
 */
package com.lorrezo.android.mist.flex.node.text;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * 可变文字颜色
 *
 */
public class MutableForegroundColorSpan extends ForegroundColorSpan {
    /**
     * Null means no override; updateDrawState reads through getForegroundColor so the override
     * reaches the paint.
     */
    private Integer mutableColor = null;

    public MutableForegroundColorSpan(int color) {
        super(color);
    }

    public void setMutableColor(int color) {
        this.mutableColor = color;
    }

    public void resetMutableColor() {
        this.mutableColor = null;
    }

    @Override
    public int getForegroundColor() {
        return mutableColor != null ? mutableColor : super.getForegroundColor();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(getForegroundColor());
    }

}
