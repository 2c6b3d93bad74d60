/*
 * Draws one icon glyph, centered in its bounds, using the bundled icon font. mount must run before
 * draw, because draw reads the stored parameter object. mount also sets the bounds and configures
 * the paint's color, typeface and text size. The typeface is loaded once into a static field
 * shared by every drawable and is retried if loading fails.
 */
package com.lorrezo.android.mist.flex.node.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.lorrezo.android.mist.flex.node.NodeDrawable;
import com.lorrezo.android.mist.util.KbdLog;

public class IconDrawable extends NodeDrawable {

    public static class _Param {
        String text;
        int sizePx = 0;
        int color = Color.BLACK;
    }

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private static Typeface iconTypeface;
    private _Param param;

    public void mount(Context context, RectF bounds, _Param attr) {
        this.param = attr;
        this.setBounds(bounds);
        paint.setColor(attr.color);
        paint.setAntiAlias(true);
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(context.getAssets(), "tinyicon.ttf");
            } catch (Exception exception) {
                KbdLog.e("IconDrawable create typeface fail", exception);
            }
        }
        if (iconTypeface != null) {
            paint.setTypeface(iconTypeface);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size follows the bounds' width, so _Param.sizePx is ignored here; e.g. bounds
        // 24 px wide give 24 px text.
        paint.setTextSize(bounds.width());
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.save();
        final Rect b = getBounds();
        // Drawing coordinates become relative to the bounds' top-left corner, shifted 1 px down.
        canvas.translate(b.left, b.top + 1);
        if (!TextUtils.isEmpty(param.text)) {
            // This centers the glyph vertically; ascent is negative, so with height 24, ascent -20
            // and descent 5 the baseline is 12 + 7.5 = 19.5.
            float baseline = b.height() / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(param.text, b.width() / 2, baseline, paint);

        }
        canvas.restore();
    }

    @Override
    public void setAlpha(final int i) {
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
