/*
 * Shows an image inside rounded corners, either by clipping or by filling the rounded path with a
 * bitmap shader. updateDrawable decides which. For a bitmap with radii set, it builds a clamped
 * shader and turns clipping off, so applyClipF returns null and drawBitmap paints the shape.
 * Otherwise clipping is turned back on, and applyClipF uses BorderManager's rounded clip.
 * drawBitmap needs an earlier updateDrawable that returned true, since that call creates the
 * shader paint.
 */
package com.lorrezo.android.mist.flex.border;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lorrezo.android.mist.flex.node.image.ShaderMatrix;

public class ImageBorderManager extends NoClipBorderManger {
    private Paint shaderPaint;
    // 默认进行剪切
    private boolean clipEnable = true;

    public boolean updateDrawable(Drawable drawable, ShaderMatrix matrix) {
        if (radii != null && drawable instanceof BitmapDrawable) {
            ensureFillPaint();
            Bitmap image = ((BitmapDrawable) drawable).getBitmap();
            // CLAMP repeats the bitmap's edge pixels beyond its size on both axes.
            BitmapShader imageShader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            imageShader.setLocalMatrix(matrix);
            shaderPaint.setShader(imageShader);
            clipEnable = false;
            return true;
        } else {
            clipEnable = true;
            return false;
        }
    }

    public void shouldClipPath(boolean enable) {
        this.clipEnable = enable;
    }

    @Override
    public Integer applyClipF(Canvas canvas, RectF rect) {
        if (!clipEnable) {
            return null;
        }
        return superApplyClipF(canvas, rect);
    }

    public void drawBitmap(Canvas canvas) {
        path.reset();
        // this.bounds holds whatever the last clip or bounds call left in it, and getDrawBounds
        // insets it in place by half the first border width.
        RectF bounds = getDrawBounds(canvas, this.bounds, true);

        if (radii != null) {
            path.addRoundRect(bounds, drawRadii, Path.Direction.CW);
        } else {
            path.addRect(bounds, Path.Direction.CW);
        }
        prepareCanvas(canvas);
        canvas.drawPath(path, shaderPaint);
    }

    private void ensureFillPaint() {
        if (shaderPaint == null) {
            shaderPaint = new Paint();
            shaderPaint.setFlags(shaderPaint.getFlags() | Paint.ANTI_ALIAS_FLAG);
        }
    }
}
