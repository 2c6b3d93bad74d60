/*
 * Draws a pre-rendered text bitmap inside its bounds minus padding, clipped to that area. When
 * minScale is below 1 and reverse is false, the image shrinks to fit the available width but never
 * below minScale. gravity then centers it vertically, aligns it to the bottom through the metrics,
 * or anchors it top left.
 */
package com.lorrezo.android.mist.flex.node.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.border.BorderManager;

/**
 * Drawable ui.
 */
public class AdjustsFontSizeDrawable extends Drawable {
    /**
     * bitmap.
     */
    private Bitmap bitmap;
    /**
     * metrics.
     */
    private float[] metrics;
    /**
     * gravity.
     */
    private int gravity;
    /**
     * min scale.
     */
    private float minScale;

    private int flags;

    private int[] padding;
    /**
     * strokePaint.
     */
    private static Paint strokePaint = new Paint();

    private static final boolean DEBUG_BOUNDS = false;

    private boolean reverse = false;

    /**
     * srcRect.
     */
    private Rect srcRect = new Rect();
    /**
     * dstRect.
     */
    private Rect dstRect = new Rect();

    private Rect boundsRect = new Rect();

    static {
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * metrics[0] and metrics[1] are multiplied by MistContext.density to give the image size in
     * pixels, and metrics[2] drives bottom alignment; padding is read as left, top, right, bottom,
     * so both arrays need at least those lengths.
     */
    public AdjustsFontSizeDrawable(Bitmap bitmap, float[] metrics, float scale, int gravity, int flags, int[] padding, boolean reverse) {
        this.bitmap = bitmap;
        this.metrics = metrics;
        this.gravity = gravity;
        this.minScale = scale;
        this.flags = flags;
        this.padding = padding;
        this.reverse = reverse;
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // draw reads this copy rather than getBounds().
        boundsRect.set(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        if(canvas==null){
            return;
        }
        float imgWidth = metrics[0] * MistContext.density;
        float imgHeight = metrics[1] * MistContext.density;
        srcRect.set(0, 0, Math.round(imgWidth), Math.round(imgHeight));
        dstRect.set(boundsRect);
        // 减去 padding
        dstRect.set(dstRect.left + padding[0], dstRect.top + padding[1],dstRect.right - padding[2], dstRect.bottom - padding[3]);
        canvas.clipRect(dstRect);

        if (minScale < 1.0f && !reverse) {
            // The shrink factor is available width over image width, clamped below by minScale: a
            // 200 px image in 150 px gives 0.75; in 80 px it gives 0.4, raised to minScale 0.5, so
            // 100 px is drawn and the overflow is cut by the clip.
            float newScale = 1.0f * dstRect.width() / imgWidth;
            if (newScale < 1.0f) {
                imgHeight *= newScale < minScale ? minScale : newScale;
                imgWidth *= newScale < minScale ? minScale : newScale;
            }
        } else{
            // In this branch the destination uses the bitmap's own pixel size, while srcRect still
            // comes from metrics.
            imgWidth=bitmap.getWidth();
            imgHeight=bitmap.getHeight();
        }
        // gravity: 2 垂直居中，1 底部对齐
        if (gravity == 2) {
            float hw = imgHeight / 2.0f;
            dstRect.set(dstRect.left, Math.round(dstRect.centerY() - hw), Math.round(dstRect.left + imgWidth), Math.round(dstRect.centerY() + hw));
        } else if (gravity == 1) {
            if(reverse) {
                float scale = 1.0f * metrics[2] / metrics[1];
                // 倒置情况下，和底部对齐，是文字的下边和底部对齐
                dstRect.set(dstRect.left, Math.round(dstRect.top + (dstRect.height() * scale) + (metrics[1] - metrics[2]) * MistContext.density - imgHeight),
                        Math.round(dstRect.left + imgWidth), Math.round(dstRect.top + (dstRect.height() * scale) + (metrics[1] - metrics[2]) * MistContext.density));
            }else{
                // 非倒置情况下，和底部对齐，是文字的底部基线和底部对齐
                float scale = (1.0f * metrics[2] / metrics[1]) * imgHeight;
                // scale is the baseline offset inside the possibly shrunk image, and bottom is the
                // unshrunk offset, so the baseline stays put: metrics 20 and 16 at density 2 with
                // height 40 give 32 and 32, top offset 0; shrunk to 30 gives 24, top offset 8,
                // baseline still at 32.
                float bottom = metrics[2] * MistContext.density;
                dstRect.set(dstRect.left, Math.round(dstRect.top + bottom - scale), Math.round(dstRect.left + imgWidth),
                        Math.round(dstRect.top + bottom - scale + imgHeight));
            }
        }else{
            dstRect.set(dstRect.left, dstRect.top, Math.round(dstRect.left + imgWidth), Math.round(dstRect.top + imgHeight));
        }
        canvas.setDrawFilter(BorderManager.sAntiAliasFlags);
        canvas.drawBitmap(bitmap, srcRect, dstRect, strokePaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // 0 equals PixelFormat.UNKNOWN; setAlpha and setColorFilter above ignore their arguments.
        return 0;
    }
}
