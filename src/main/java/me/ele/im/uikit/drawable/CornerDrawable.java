/*
 * Draws a bitmap scaled into a box whose size is chosen from the image aspect ratio and the screen
 * size, then paints four corner masks in the page background colour so the image looks rounded.
 * The constructor computes the box and the mask path once, and draw only replays them. The
 * intrinsic width and height report the box, so views size themselves to it. Drawing always starts
 * at the canvas origin rather than at getBounds().
 */
package me.ele.im.uikit.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import me.ele.im.uikit.AppUtils;
import me.ele.im.uikit.R;
import me.ele.im.uikit.widget.Util;

public class CornerDrawable extends Drawable {
    private final Paint mBitmapPaint = new Paint();
    private final Bitmap mBitmap;
    private final Rect mBitmapSrcRect = new Rect();
    private final Rect mBitmapDstRect = new Rect();
    private final Paint mMaskPaint = new Paint();
    private final Path mMaskPath = new Path();

    public CornerDrawable(Bitmap bitmap, int rx, int tw, int th) {
        this.mBitmap = bitmap;
        this.mBitmapPaint.setAntiAlias(true);
        this.mBitmapPaint.setColor(Color.WHITE);

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Explicit target sizes replace the bitmap size only when both are non-zero, and they only
        // feed the aspect ratio, since every branch below overwrites both values.
        int targetWidth = tw == 0 || th == 0 ? bw : tw;
        int targetHeight = tw == 0 || th == 0 ? bh : th;
        float bwph = (float) targetWidth / targetHeight;
        int sw = Util.getScreenWidth(AppUtils.getContext());
        int sh = Util.getScreenHeight(AppUtils.getContext());
        // The limits scale from a 375 by 812 reference screen. On exactly that screen, max width
        // and height are 200, min width is 90 and min height is 80, so minWPh is 0.45 and maxWPh
        // is 2.5.
        int maxImageWidth = 200 * sw / 375;
        int maxImageHeight = 200 * sh / 812;
        int minImageWidth = 90 * sw / 375;
        int minImageHeight = 80 * sh / 812;
        float minWPh = (float)minImageWidth / (float)maxImageHeight;
        float maxWPh = (float)maxImageWidth / (float)minImageHeight;
        // Very tall images get the minimum width and maximum height, and very wide ones the
        // maximum width and minimum height, which stretches them out of their ratio. With the
        // numbers above, ratio 0.5 (300 by 600) gives 100 by 200, and ratio 2 gives 200 by 100.
        if (bwph < minWPh) {
            targetWidth = minImageWidth;
            targetHeight = maxImageHeight;
        } else if (bwph >= minWPh && bwph < 1) {
            targetWidth = (int) (maxImageWidth * bwph);
            targetHeight = maxImageHeight;
        } else if (bwph >= 1 && bwph < maxWPh) {
            targetWidth = maxImageWidth;
            targetHeight = (int) (maxImageHeight / bwph);
        } else {
            targetWidth = maxImageWidth;
            targetHeight = minImageHeight;
        }

        // The whole bitmap is mapped into the box at the origin, so drawBitmap scales both axes to
        // fit it.
        this.mBitmapSrcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        this.mBitmapDstRect.set(0, 0, targetWidth, targetHeight);

        this.mMaskPaint.setAntiAlias(true);
        this.mMaskPaint.setColor(AppUtils.getContext().getResources().getColor(R.color.im_color_ui_page_bg));
        this.mMaskPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Each corner piece is closed as the area between the box corner and a quarter circle of
        // radius rx, so filling it with the background colour hides the image corner. The first
        // arc starts at (rx, 0) and sweeps 90 degrees counterclockwise to (0, rx).
        int rd = 2 * rx;
        this.mMaskPath.moveTo(0, rx);
        this.mMaskPath.lineTo(0, 0);
        this.mMaskPath.lineTo(rx, 0);
        this.mMaskPath.arcTo(new RectF(0, 0, rd, rd), -90, -90);
        this.mMaskPath.close();

        this.mMaskPath.moveTo(0, targetHeight - rx);
        this.mMaskPath.lineTo(0, targetHeight);
        this.mMaskPath.lineTo(rx, targetHeight);
        this.mMaskPath.arcTo(new RectF(0, targetHeight - rd, rd, targetHeight), 90, 90);
        this.mMaskPath.close();

        this.mMaskPath.moveTo(targetWidth, rx);
        this.mMaskPath.lineTo(targetWidth, 0);
        this.mMaskPath.lineTo(targetWidth - rx, 0);
        this.mMaskPath.arcTo(new RectF(targetWidth - rd, 0, targetWidth, rd), -90, 90);
        this.mMaskPath.close();

        this.mMaskPath.moveTo(targetWidth - rx, targetHeight);
        this.mMaskPath.lineTo(targetWidth, targetHeight);
        this.mMaskPath.lineTo(targetWidth, targetHeight - rx);
        this.mMaskPath.arcTo(new RectF(targetWidth - rd, targetHeight - rd, targetWidth, targetHeight), 0, 90);
        this.mMaskPath.close();

    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getIntrinsicHeight() {
        return this.mBitmapDstRect.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.mBitmapDstRect.width();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public void draw(Canvas canvas) {
        // Bitmap and masks are drawn into a separate layer, and restore composites that layer onto
        // the canvas.
        canvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        if (this.mBitmap != null && !this.mBitmap.isRecycled()) {
            canvas.drawBitmap(this.mBitmap, this.mBitmapSrcRect, this.mBitmapDstRect, this.mBitmapPaint);
        } else {
            // A missing or recycled bitmap is replaced by a white box of the same size, so the
            // layout does not change.
            canvas.drawRect(this.mBitmapDstRect, this.mBitmapPaint);
        }

        canvas.drawPath(this.mMaskPath, this.mMaskPaint);
        canvas.restore();
    }
}
