/*
 * Draws a text node as a drawable: the background is painted first, then either a prebuilt Layout
 * translated to the bounds plus an offset, or a fallback drawable. mount is called with one of the
 * two sources; the Layout variant does not clear an earlier fallback, but onDraw prefers the
 * Layout whenever one is set. Borders come from a NoClipBorderManger, which drawBackground casts
 * back to.
 */
package com.lorrezo.android.mist.flex.node.text;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;

import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.border.BorderManager;
import com.lorrezo.android.mist.flex.border.NoClipBorderManger;
import com.lorrezo.android.mist.flex.node.NodeDrawable;

import java.lang.reflect.Field;

public class TextDrawable extends NodeDrawable {
    private Layout layout;
    private float offsetX;
    private float offsetY;
    private Drawable fallbackDrawable;

    /**
     * Reflective handle to the Layout paint field, looked up on first use and then reused.
     */
    private static Field layoutPaintField;

    /**
     * 默认文本画笔
     */
    private static final TextPaint sTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    static {
        sTextPaint.setTextSize(DisplayTextNode.sDefaultFontSize);
    }

    @Override
    protected BorderManager createBorderManger() {
        return new NoClipBorderManger();
    }

    public void mount(Layout layout, float[] offset, RectF layoutRect,
                      Integer backgroundColor, Drawable backgroundImage) {
        setBounds(layoutRect);
        setBackgroundColor(backgroundColor);
        setBackgroundDrawable(backgroundImage);
        this.layout = layout;
        this.offsetX = offset[0];
        this.offsetY = offset[1];
        // On API 27 and below the Layout's paint is replaced with the shared default paint.
        if (Build.VERSION.SDK_INT <= 27) {
            setLayoutPaint(this.layout, sTextPaint);
        }
        invalidateSelf();
    }

    public void mount(Drawable fallbackDrawable, RectF layoutRect,
                      Integer backgroundColor, Drawable backgroundImage) {
        setBounds(layoutRect);
        this.fallbackDrawable = fallbackDrawable;
        this.layout = null;
        setBackgroundColor(backgroundColor);
        setBackgroundDrawable(backgroundImage);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        final Rect bounds = getBounds();
        if (backgroundColor != null) {
            final float viewWidth = boundsF.width();
            // A bounds width of exactly 1 is drawn as a vertical center line snapped to a multiple
            // of 1/density: left 10 and right 11 give 21/2 = 10 by integer division, and at
            // density 2.75 that is 27.5, rounded to 28, back to about 10.18.
            if (Float.compare(viewWidth, 1) == 0) {
                // 把中线设置为像素级别
                float offsetLineX = (float) Math.round((bounds.left + bounds.right) / 2 * MistContext.density) / MistContext.density;
                canvas.drawLine(offsetLineX, boundsF.top, offsetLineX, boundsF.bottom, mPaint);
            } else if (Float.compare(boundsF.height(), 1) == 0) {
                float offsetLineY = (float) Math.round((bounds.top + bounds.bottom) / 2 * MistContext.density) / MistContext.density;
                canvas.drawLine(boundsF.left, offsetLineY, boundsF.right, offsetLineY, mPaint);
            } else {
                if (mBorderManager != null) {
                    ((NoClipBorderManger) mBorderManager).drawRect(canvas, backgroundColor);
                } else {
                    canvas.drawRect(boundsF, mPaint);
                }
            }
        }
        if (backgroundDrawable != null) {
            if (mBorderManager != null) {
                ((NoClipBorderManger) mBorderManager).drawBackgroundDrawable(canvas, bounds, backgroundDrawable);
            } else {
                backgroundDrawable.setBounds(bounds);
                backgroundDrawable.draw(canvas);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With neither source set, onDraw draws nothing.
        if (layout == null && fallbackDrawable == null) {
            return;
        }
        Rect bounds = getBounds();
        // The save/restore pair keeps the translation out of later drawing; the fallback drawable
        // is drawn untranslated at whatever bounds it already has.
        canvas.save();
        if (layout != null) {
            canvas.translate(bounds.left + offsetX, bounds.top + offsetY);
            layout.draw(canvas);
        }else if (fallbackDrawable != null) {
            fallbackDrawable.draw(canvas);
        }
        canvas.restore();
    }

    private static void setLayoutPaint(Layout layout, Paint paint) {
        if (layout == null) {
            return;
        }
        // Any failure is printed and ignored, leaving the layout with its own paint.
        try {
            if (layoutPaintField == null) {
                layoutPaintField = Layout.class.getDeclaredField("mPaint");
                layoutPaintField.setAccessible(true);
            }
            layoutPaintField.set(layout, paint);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
