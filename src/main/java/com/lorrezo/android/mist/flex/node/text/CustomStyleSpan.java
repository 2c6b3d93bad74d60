/*
 * A span that applies either a fixed Typeface or, when none is given, the paint's current typeface
 * re-created with the stored style, in both the measure and draw passes so measured and drawn text
 * match.
 */
package com.lorrezo.android.mist.flex.node.text;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.lorrezo.android.mist.util.KbdLog;

/**
 * 自定义的字体Style Span
 * 目前Android只支持常规样式( normal )、斜体样式( italic )和粗体( bold )三种样式
 *
 */
public class CustomStyleSpan extends MetricAffectingSpan
{
    private final int style;

    private final Typeface typeface;

    public CustomStyleSpan(final int style, Typeface font)
    {
        this.style = style;
        this.typeface = font;
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        if (this.typeface == null)
        {
            // If Typeface.create throws, the error is logged and the paint keeps its previous
            // typeface; when a typeface is supplied, style is ignored entirely.
            try
            {
                Typeface typeface = Typeface.create(ds.getTypeface(), style);
                ds.setTypeface(typeface);
            } catch (Throwable throwable) {
                KbdLog.e("error occur while create styled typeface in updateDrawState.", throwable);
            }
        }
        else
        {
            ds.setTypeface(typeface);
        }
    }

    @Override
    public void updateMeasureState(TextPaint ds)
    {
        if (this.typeface == null)
        {
            try
            {
                Typeface typeface = Typeface.create(ds.getTypeface(), style);
                ds.setTypeface(typeface);
            } catch (Throwable throwable) {
                KbdLog.e("error occur while create styled typeface in updateMeasureState.", throwable);
            }
        }
        else
        {
            ds.setTypeface(typeface);
        }
    }
}
