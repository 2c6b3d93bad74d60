/*
 * Draws a bitmap as an ImageSpan centred vertically on the surrounding text. getSize reports the
 * image width and, when layout passes font metrics, rewrites ascent and descent so the line height
 * follows the image height. draw then shifts the canvas so the image's middle sits on the text's
 * middle. Any exception makes getSize return 0 width and draw skip the image.
 */
package me.ele.im.base.emoji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 解决表情加入导致文本框内字号显示不居中
 */
public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Bitmap b) {
        super(b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        try {
            Drawable d = getDrawable();
            if (d == null) {
                return 0;
            }
            Rect rect = d.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                // Example: font height 40 and image height 60 give centerY 10 + 30 = 40, so ascent
                // is -40 and bottom/descent is 30 - 10 = 20; the line spans the image's 60 pixels,
                // raised by a quarter of the font height.
                int centerY = fontHeight / 4 + drHeight / 2;
                fm.ascent = -centerY;
                fm.top = fm.ascent;
                fm.bottom = drHeight / 2 - fontHeight / 4;
                fm.descent = fm.bottom;
            }

            // The width is rect.right, which equals the image width only while the bounds start at
            // x 0.
            return rect.right;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        try {
            Drawable d = this.getDrawable();
            if (d == null) {
                return;
            }
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // The baseline y plus the mean of descent and ascent (ascent is negative) gives the
            // glyph middle; y 100, ascent -30 and descent 10 give (200 - 20) / 2 = 90.
            int textCenter = (y + y + fmPaint.descent + fmPaint.ascent) / 2;

            int drHeight = d.getBounds().bottom;
            int transY = textCenter - drHeight / 2;
            // save and restore keep the translation from leaking into whatever is drawn after this
            // span.
            canvas.save();
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        } catch (Exception e) {

        }
    }
}
