/*
 * A border manager whose applyClipF never clips, for views that paint their own rounded shapes
 * instead. drawRect fills the rounded or plain bounds with one color, and drawBackgroundDrawable
 * gives gradient and paint drawables the stroke-adjusted corner radii. superApplyClipF keeps
 * BorderManager's clip reachable for subclasses that turn clipping back on.
 */
package com.lorrezo.android.mist.flex.border;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;

public class NoClipBorderManger extends BorderManager {

    private Paint fillPaint;

    protected Integer superApplyClipF(Canvas canvas, RectF rect) {
        return super.applyClipF(canvas, rect);
    }

    @Override
    public Integer applyClipF(Canvas canvas, RectF rect) {
        // Always null, so no save is made and there is nothing to restore.
        return null;
    }

    public void drawRect(Canvas canvas, int color) {
        ensureFillPaint();
        fillPaint.setColor(color);
        path.reset();
        // Uses the shared bounds field inset by half the first border width, with drawRadii to
        // match.
        RectF bounds = getDrawBounds(canvas, this.bounds, true);

        if (radii != null) {
            path.addRoundRect(bounds, drawRadii, Path.Direction.CW);
        } else {
            path.addRect(bounds, Path.Direction.CW);
        }
        prepareCanvas(canvas);
        canvas.drawPath(path, fillPaint);
    }

    public void drawBackgroundDrawable(Canvas canvas, Rect rect, Drawable drawable) {
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            // Other drawable types are drawn with their own shape; only these two take the corner
            // radii.
            gradientDrawable.setCornerRadii(drawRadii);
        } else if (drawable instanceof PaintDrawable) {
            PaintDrawable paintDrawable = (PaintDrawable) drawable;
            paintDrawable.setCornerRadii(drawRadii);
        }

        drawable.setBounds(rect);
        drawable.draw(canvas);
    }

    private void ensureFillPaint() {
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            // The flags are copied from the border paint, with anti-aliasing added.
            fillPaint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG);
        }
    }
}
