/*
 * Builds matrices that place an image inside a target rectangle in absolute canvas coordinates,
 * since each result already includes the rectangle's left and top. The gravity factory only
 * translates the unscaled image. The scale-type factory reproduces ImageView placement for CENTER,
 * CENTER_CROP, CENTER_INSIDE and the FIT_ types, for bitmap drawables only. A null result makes
 * ImageDrawable skip border-managed drawing.
 */
package com.lorrezo.android.mist.flex.node.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ShaderMatrix extends Matrix {
    /**
     * Private so that instances come only from the factories, which may return null.
     */
    private ShaderMatrix() {
    }

    /**
     * Positions by gravity only, and vertical centering uses integer halves of the intrinsic size.
     * For example, RIGHT with width 200, height 100, an 80x40 image and rectF at (10,5) translates
     * to (130,35). Any other gravity returns null.
     */
    public static ShaderMatrix create(Drawable drawable, float width, float height, int gravity, RectF rectF) {
        if (drawable == null) {
            return null;
        }
        ShaderMatrix shaderMatrix = new ShaderMatrix();
        switch (gravity) {
            case DisplayImageNode.LEFT:
                // left, center vertical
                shaderMatrix.setTranslate(rectF.left + 0, -(drawable.getIntrinsicHeight() / 2 - height / 2) + rectF.top);
                break;
            case DisplayImageNode.RIGHT:
                // right, center vertical
                shaderMatrix.setTranslate(width - drawable.getIntrinsicWidth() + rectF.left, -(drawable.getIntrinsicHeight() / 2 - height / 2) + rectF.top);
                break;
            case DisplayImageNode.BOTTOM_LEFT:
                // left, bottom
                shaderMatrix.setTranslate(rectF.left + 0, height - drawable.getIntrinsicHeight() + rectF.top);
                break;
            case DisplayImageNode.BOTTOM:
                // center horizontal, bottom
                shaderMatrix.setTranslate(-(drawable.getIntrinsicWidth() / 2 - width / 2) + rectF.left, height - drawable.getIntrinsicHeight() + rectF.top);
                break;
            case DisplayImageNode.BOTTOM_RIGHT:
                // right, bottom
                shaderMatrix.setTranslate(width - drawable.getIntrinsicWidth() + rectF.left, height - drawable.getIntrinsicHeight() + rectF.top);
                break;
            case DisplayImageNode.TOP:
                // center horizontal, top
                shaderMatrix.setTranslate(-(drawable.getIntrinsicWidth() / 2 - width / 2) + rectF.left, rectF.top + 0);
                break;
            case DisplayImageNode.TOP_RIGHT:
                // right, top
                shaderMatrix.setTranslate(width - drawable.getIntrinsicWidth() + rectF.left, rectF.top + 0);
                break;
            default:
                return null;
        }
        return shaderMatrix;
    }

    public static ShaderMatrix create(Drawable drawable, ImageView.ScaleType scaleType, RectF boundsF) {
        float boundsWidth = boundsF.width();
        float boundsHeight = boundsF.height();

        // A null scale type is treated as FIT_CENTER.
        if (scaleType == null) {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }

        if (drawable == null) {
            return null;
        }
        // Only bitmap drawables get a shader matrix; any other drawable yields null.
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int intrinsicWidth;
        int intrinsicHeight;
        // The bitmap's pixel size is preferred over the drawable's intrinsic size, which can be
        // density-scaled.
        if (bitmap == null) {
            intrinsicWidth = drawable.getIntrinsicWidth();
            intrinsicHeight = drawable.getIntrinsicHeight();
        } else {
            intrinsicWidth = bitmap.getWidth();
            intrinsicHeight = bitmap.getHeight();
        }

        // FIT_XY, MATRIX and non-positive sizes get no matrix here.
        if (!(intrinsicWidth > 0 && intrinsicHeight > 0
                && ImageView.ScaleType.FIT_XY != scaleType && ImageView.ScaleType.MATRIX != scaleType)) {
            return null;
        }

        // An exact size match returns null, so ImageDrawable draws the drawable directly.
        if (Float.compare(boundsWidth, intrinsicWidth) == 0
                && Float.compare(boundsHeight, intrinsicHeight) == 0) {
            // fast path when size is match
            return null;
        } else {

            ShaderMatrix shaderMatrix = new ShaderMatrix();

            // CENTER leaves the image unscaled and shifts it by half the slack. For example, a
            // 60x40 bitmap in 100x100 bounds moves by (20,30) plus the bounds origin.
            if (ImageView.ScaleType.CENTER == scaleType) {
                // Center bitmap in view, no scaling.
                final float dx = ((boundsWidth - intrinsicWidth) * 0.5f);
                final float dy = ((boundsHeight - intrinsicHeight) * 0.5f);

                shaderMatrix.setTranslate(round(dx + boundsF.left), round(dy) + boundsF.top);

            } else if (ImageView.ScaleType.CENTER_CROP == scaleType) {
                float scale;
                float dx = 0;
                float dy = 0;

                // Cross-multiplied aspect test: a relatively wider image is scaled to the height
                // and cropped at the sides. For example, 200x100 in 100x100 gives scale 1 and dx
                // -50.
                if (intrinsicWidth * boundsHeight > boundsWidth * intrinsicHeight) {
                    scale = boundsHeight / (float) intrinsicHeight;
                    dx = (boundsWidth - intrinsicWidth * scale) * 0.5f;
                } else {
                    scale = boundsWidth / (float) intrinsicWidth;
                    dy = (boundsHeight - intrinsicHeight * scale) * 0.5f;
                }

                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(round(dx) + boundsF.left, round(dy) + boundsF.top);
            } else if (ImageView.ScaleType.CENTER_INSIDE == scaleType) {

                float scale;
                float dx;
                float dy;

                // Never enlarges; only a too-large image is shrunk, by the smaller ratio. For
                // example, 200x100 in 100x100 gives scale 0.5, dx 0 and dy 25.
                if (intrinsicWidth <= boundsWidth && intrinsicHeight <= boundsHeight) {
                    scale = 1.0f;
                } else {
                    scale = Math.min(boundsWidth / (float) intrinsicWidth,
                            boundsHeight / (float) intrinsicHeight);
                }

                dx = round((boundsWidth - intrinsicWidth * scale) * 0.5f);
                dy = round((boundsHeight - intrinsicHeight * scale) * 0.5f);

                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(dx + boundsF.left, dy + boundsF.top);

            } else {
                // Only FIT_START, FIT_CENTER and FIT_END reach here, mapped straight onto boundsF,
                // so toScaleToFit does not throw on this path.
                shaderMatrix.setRectToRect(new RectF(0, 0, intrinsicWidth, intrinsicHeight), boundsF, toScaleToFit(scaleType));
            }
            return shaderMatrix;
        }
    }

    /**
     * Maps the FIT_ types to Matrix.ScaleToFit; any other type throws.
     */
    private static ShaderMatrix.ScaleToFit toScaleToFit(final ImageView.ScaleType scaleType) {

        switch (scaleType) {
            case FIT_XY:
                return ScaleToFit.FILL;
            case FIT_START:
                return ScaleToFit.START;
            case FIT_CENTER:
                return ScaleToFit.CENTER;
            case FIT_END:
                return ScaleToFit.END;
            default:
                throw new IllegalArgumentException("Only FIT_... values allowed");
        }
    }


    /**
     * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3 and 2.4 gives 2.
     */
    static int round(float d) {
        return (int) (d > 0 ? d + 0.5 : d - 0.5);
    }
}
