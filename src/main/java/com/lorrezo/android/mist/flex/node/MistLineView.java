/*
 * Draws a straight line through the centre of the view along its longer side. The stroke is as
 * thick as the shorter side, and dashing is optional. updateAttributes rebuilds the paint and path
 * from color, dash and space lengths, and onDraw resets that path and redraws it at the view's
 * current size.
 */
package com.lorrezo.android.mist.flex.node;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class MistLineView extends View {
    /**
     * The default is transparent, so a view built with the one-argument constructor draws nothing
     * visible until updateAttributes gives it a color.
     */
    public int color = Color.TRANSPARENT;

    public float dashLength = 0.0f;

    public float spaceLength = 0.0f;

    private Paint paint = null;
    private Path path = null;

    public MistLineView(Context context) {
        super(context);
        updateAttributes(color, dashLength, spaceLength);
    }

    public MistLineView(Context context, int color, float dashLength, float spaceLength) {
        super(context);
        updateAttributes(color, dashLength, spaceLength);
    }

    /**
     * Assigning the public fields directly does not rebuild the paint; only this method applies
     * new values.
     */
    public void updateAttributes(int color, float dashLength, float spaceLength) {
        this.color = color;
        this.dashLength = dashLength;
        this.spaceLength = spaceLength;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.STROKE);

        // Dashes are used only when both lengths are positive; otherwise the line is solid.
        if (dashLength > 0 && spaceLength > 0) {
            float[] intervals = new float[]{dashLength, spaceLength};
            DashPathEffect effect = new DashPathEffect(intervals, 0);
            paint.setPathEffect(effect);
        }

        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A square view counts as horizontal.
        boolean isVertical = getHeight() > getWidth();

        paint.setStrokeWidth(isVertical ? getWidth() : getHeight());

        path.reset();

        if (isVertical) {
            // Integer division: an odd width such as 5 puts the line at x = 2.
            path.moveTo(getWidth() / 2, 0);
            path.lineTo(getWidth() / 2, getHeight());
        } else {
            path.moveTo(0, getHeight() / 2);
            path.lineTo(getWidth(), getHeight() / 2);
        }

        canvas.drawPath(path, paint);
    }

}
