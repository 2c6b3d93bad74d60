/*
 * Shows a drawable resource and, when it is an AnimationDrawable, starts its frame animation right
 * after it is set. mDrawable is the state both helpers check, so the old animation is stopped
 * before it is replaced and again when the view leaves the window.
 */
package me.ele.im.uikit.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

public class AnimationImageView extends AppCompatImageView {
    private Drawable mDrawable;

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Stop the previous drawable first, because mDrawable is overwritten on the next line and
        // the old one could no longer be reached.
        stopAnimation();
        mDrawable = ContextCompat.getDrawable(getContext(), resId);
        super.setImageDrawable(mDrawable);
        startAnimation();
    }

    private void startAnimation() {
        if (mDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) mDrawable).start();
        }
    }

    private void stopAnimation() {
        if (mDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) mDrawable).stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a running animation once the view is detached from its window.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
