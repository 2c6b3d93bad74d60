/*
 * Builds a Matrix that places a drawable inside a box of the given width and height. One path
 * positions by gravity, using translation only at the intrinsic size. The other follows an
 * ImageView.ScaleType, using scale plus translation. A null result means no matrix was produced,
 * either because the input has nothing to place or because the case needs no transform.
 * shouldClipRect reports whether the transformed drawable can extend past the box; only the
 * scale-type path sets it.
 */
package com.lorrezo.android.mist.flex.node.image;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class DrawableMatrix extends Matrix {

    /**
     * True for CENTER when the drawable is larger than the box, and always true for CENTER_CROP;
     * false for every other case.
     */
    private boolean clipRect;

    private DrawableMatrix() {
    }

    public boolean shouldClipRect() {
        return clipRect;
    }

    /**
     * dx and dy start at 0, meaning left and top. Any gravity not listed returns null rather than
     * an identity matrix. Halving the intrinsic size is integer division: a 25-wide drawable in a
     * 100 box gives dx = 50 - 12 = 38.
     */
    public static DrawableMatrix create(Drawable drawable, float width, float height, int gravity) {
        if (drawable == null) {
            return null;
        } else {
            DrawableMatrix matrix = new DrawableMatrix();
            float dx = 0F;
            float dy = 0F;
            switch (gravity) {

                case DisplayImageNode.TOP:
                    dx = width / 2F - drawable.getIntrinsicWidth() / 2;    // center horizontally, top
                    break;

                case DisplayImageNode.BOTTOM:
                    dx = width / 2F - drawable.getIntrinsicWidth() / 2;    // center horizontally
                    dy = height - drawable.getIntrinsicHeight();           // bottom
                    break;

                case DisplayImageNode.LEFT:
                    dy = height / 2F - drawable.getIntrinsicHeight() / 2;  // left, center vertically
                    break;

                case DisplayImageNode.BOTTOM_LEFT:
                    dy = height - drawable.getIntrinsicHeight();           // left, bottom
                    break;

                case DisplayImageNode.RIGHT:
                    dx = width - drawable.getIntrinsicWidth();             // right
                    dy = height / 2F - drawable.getIntrinsicHeight() / 2;  // center vertically
                    break;

                case DisplayImageNode.TOP_RIGHT:
                    dx = width - drawable.getIntrinsicWidth();             // right, top
                    break;

                case DisplayImageNode.BOTTOM_RIGHT:
                    dx = width - drawable.getIntrinsicWidth();             // right
                    dy = height - drawable.getIntrinsicHeight();           // bottom
                    break;

                default:
                    return null;
            }
            matrix.setTranslate(dx, dy);
            return matrix;
        }
    }

    /**
     * A null scale type is treated as FIT_CENTER.
     */
    public static DrawableMatrix create(Drawable drawable, ImageView.ScaleType scaleType, float width, float height) {
        if (scaleType == null) {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }

        if (drawable == null) {
            return null;
        } else {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // No matrix is made when the drawable has no positive intrinsic size, for FIT_XY and
            // MATRIX, or when the box exactly equals the intrinsic size.
            if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
                return null;
            } else if (ImageView.ScaleType.FIT_XY == scaleType) {
                return null;
            } else if (ImageView.ScaleType.MATRIX == scaleType) {
                return null;
            } else if (Float.compare(width, intrinsicWidth) == 0 && Float.compare(height, intrinsicHeight) == 0) {
                return null;
            } else {
                DrawableMatrix matrix = new DrawableMatrix();
                float dx;
                float dy;
                if (ImageView.ScaleType.CENTER == scaleType) {
                    // CENTER centers without scaling; e.g. a 60-wide drawable in a 100 box gives
                    // dx = 20, while a 140-wide one gives dx = -20 and sets clipping.
                    dx = round((width - (float) intrinsicWidth) * 0.5F);
                    dy = round((height - (float) intrinsicHeight) * 0.5F);
                    matrix.setTranslate(dx, dy);
                    matrix.clipRect = (float) intrinsicWidth > width || (float) intrinsicHeight > height;
                } else if (ImageView.ScaleType.CENTER_CROP == scaleType) {
                    dx = 0.0F;
                    float scale;
                    // The cross-multiplication compares aspect ratios without dividing; e.g.
                    // 200x100 into 100x100 gives 20000 > 10000, so scale = 1, dx = (100 - 200) *
                    // 0.5 = -50, and the sides are cropped.
                    if ((float) intrinsicWidth * height > (float) intrinsicHeight * width) {
                        scale = height / (float) intrinsicHeight;
                        dx = (width - (float) intrinsicWidth * scale) * 0.5F;
                        dy = 0.0F;
                    } else {
                        scale = width / (float) intrinsicWidth;
                        dy = (height - (float) intrinsicHeight * scale) * 0.5F;
                    }

                    matrix.setScale(scale, scale);
                    matrix.postTranslate(round(dx), round(dy));
                    matrix.clipRect = true;
                } else {
                    if (ImageView.ScaleType.CENTER_INSIDE == scaleType) {
                        float scale = 1.0F;
                        // CENTER_INSIDE only shrinks; e.g. 200x50 into 100x100 gives scale =
                        // min(0.5, 2) = 0.5, dx = round(0) = 0 and dy = round(37.5) = 38.
                        if ((float) intrinsicWidth > width || (float) intrinsicHeight > height) {
                            scale = Math.min(width / (float) intrinsicWidth, height / (float) intrinsicHeight);
                        }

                        dx = round(((float) intrinsicWidth * scale - width) * -0.5F);
                        dy = round(((float) intrinsicHeight * scale - height) * -0.5F);
                        matrix.setScale(scale, scale);
                        matrix.postTranslate(dx, dy);
                    } else {
                        // Only FIT_START, FIT_CENTER and FIT_END reach here, since the other scale
                        // types return or branch earlier, so toScaleToFit's exception is not hit
                        // from this method.
                        RectF src = new RectF();
                        RectF dst = new RectF();
                        src.set(0.0F, 0.0F, (float) intrinsicWidth, (float) intrinsicHeight);
                        dst.set(0.0F, 0.0F, width, height);
                        matrix.setRectToRect(src, dst, toScaleToFit(scaleType));
                    }
                }

                return matrix;
            }
        }
    }


    /**
     * Rounds half away from zero: 37.5 gives 38, -37.5 gives -38, and -2.4 gives -2.
     */
    static int round(float value) {
        return (int) (value + (value > 0.0F ? 0.5D : -0.5D));
    }

    private static Matrix.ScaleToFit toScaleToFit(ImageView.ScaleType scaleType) {
        switch (scaleType) {
            case FIT_XY:
                return Matrix.ScaleToFit.FILL;
            case FIT_START:
                return Matrix.ScaleToFit.START;
            case FIT_CENTER:
                return Matrix.ScaleToFit.CENTER;
            case FIT_END:
                return Matrix.ScaleToFit.END;
            default:
                throw new IllegalArgumentException("Only FIT_... values allowed");
        }
    }
}
