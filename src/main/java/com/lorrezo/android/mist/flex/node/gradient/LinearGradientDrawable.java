package com.lorrezo.android.mist.flex.node.gradient;

import android.graphics.Canvas;
import android.graphics.Shader;

import com.lorrezo.android.mist.flex.node.NodeDrawable;

/**
 * A node drawable that fills its bounds with a gradient shader.
 */
public class LinearGradientDrawable extends NodeDrawable {

    private Shader shader;

    public void setShader(Shader shader) {
        this.shader = shader;
        // Redraws with the new shader; with a null shader onDraw draws nothing.
        invalidateSelf();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shader != null && boundsF != null) {
            mPaint.setShader(shader);
            canvas.drawRect(boundsF, mPaint);
            // Clears the shader so later drawing with mPaint is not tinted by the gradient.
            mPaint.setShader(null);
        }
    }
}
