package com.lorrezo.android.mist.flex.node.gradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.lorrezo.android.mist.flex.node.image.MistImageView;

/**
 * view that draws a linear gradient through a {@link LinearGradientDrawable}
 */
public class GradientView extends MistImageView {
    private Integer backgroundColor = null;
    private RectF bounds;
    private Drawable backgroundDrawable = null;

    private LinearGradientDrawable gradientDrawable;

    public GradientView(Context context) {
        super(context);
    }

    /**
     * mouting node props on view
     * @param backgroundColor  background color
     * @param bounds node bounds, moved to the origin
     * @param backgroundDrawable background
     */
    public void mount(Integer backgroundColor, RectF bounds, Drawable backgroundDrawable) {
        this.backgroundColor = backgroundColor;
        this.bounds = bounds;
        this.backgroundDrawable = backgroundDrawable;
        // The bounds object passed in is moved in place to the origin, so the caller's RectF
        // changes too. Example: (10,20,110,70) becomes (0,0,100,50).
        this.bounds.offset(-bounds.left, -this.bounds.top);
    }

    /**
     *  set the shader on the gradient drawable
     * @param shader
     */
    public void setShader(Shader shader) {
        // Must run after mount, because it passes the mounted color, bounds and background to the
        // drawable.
        if(gradientDrawable == null) {
            gradientDrawable = new LinearGradientDrawable();
        }
        gradientDrawable.clearBorder();
        gradientDrawable.setClip(true);
        gradientDrawable.mount(backgroundColor, bounds, backgroundDrawable);
        gradientDrawable.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {
        // first , draw view content, then draw the border
        if (null == canvas) {
            return;
        }
        Integer saved = mBorderManager.applyClip(canvas);
        // Fails if setShader was never called, as gradientDrawable stays null until then.
        gradientDrawable.draw(canvas);
        if (saved != null) {
            canvas.restoreToCount(saved);
        }
        mBorderManager.applyDraw(canvas);
    }

    /**
     * Background changes are ignored; the color and drawable reach the view only through mount.
     */
    @Override
    public void setBackgroundColor(int color) {}

    @Override
    public void setBackground(Drawable background) {}
}
