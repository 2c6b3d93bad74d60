/*
 * Fills its bounds with the background colour, then paints a strip of border colour across the top
 * edge only, as tall as the border width; alpha and colour filters are ignored and the drawable
 * always reports itself opaque.
 */
package me.ele.im.uikit.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class BorderDrawable extends Drawable {
    private final Paint paint = new Paint();
    private final float borderWidth;
    private final int borderColor;
    private final int bgColor;
    private final RectF borderRect = new RectF();

    public BorderDrawable(float bw, int bc, int bgc) {
        this.borderWidth = bw;
        this.borderColor = bc;
        this.bgColor = bgc;
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void draw(Canvas canvas) {
        this.paint.setColor(this.bgColor);
        Rect bgRect = this.getBounds();
        canvas.drawRect(bgRect, this.paint);

        this.paint.setColor(this.borderColor);
        // The strip spans the full width from bounds.top to bounds.top + borderWidth; bounds
        // 0,0,100,40 with width 2 give a 100 by 2 strip, and the other edges get no border.
        this.borderRect.set(bgRect.left, bgRect.top, bgRect.right, bgRect.top + borderWidth);
        canvas.drawRect(this.borderRect, this.paint);
    }
}
