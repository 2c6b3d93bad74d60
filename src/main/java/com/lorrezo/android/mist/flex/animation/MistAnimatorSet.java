/*
 * Wraps one AnimatorSet that plays its children together, plus pivot settings applied to the view
 * when it starts. An absolute pivot, when set, takes precedence over the fraction, which defaults
 * to the centre. setTarget should follow playTogether because it only reaches child animations
 * already in the set.
 */
package com.lorrezo.android.mist.flex.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.view.View;

import java.util.Collection;

public class MistAnimatorSet {
    private float pivotXPercent = 0.5f;
    private float pivotYPercent = 0.5f;

    /**
     * Integer.MIN_VALUE marks "no absolute pivot", so the fraction is used instead.
     */
    private int pivotX = Integer.MIN_VALUE;
    private int pivotY = Integer.MIN_VALUE;

    private AnimatorSet animatorSet = new AnimatorSet();

    public MistAnimatorSet() {
    }

    public void setDuration(long duration) {
        animatorSet.setDuration(duration);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
    }

    public void setStartDelay(long startDelay) {
        animatorSet.setStartDelay(startDelay);
    }

    public void setPivotXPercent(float pivotXPercent) {
        this.pivotXPercent = pivotXPercent;
    }

    public void setPivotYPercent(float pivotYPercent) {
        this.pivotYPercent = pivotYPercent;
    }

    public void setPivotX(int pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(int pivotY) {
        this.pivotY = pivotY;
    }

    /**
     * Pivots are applied at start, not now, using the width and height passed in rather than
     * measuring the view: width 200 with the default 0.5 gives pivotX 100. Each call adds another
     * listener.
     */
    public void setTarget(final View view, final int width, final int height) {
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (view != null) {
                    if (pivotX != Integer.MIN_VALUE) {
                        view.setPivotX(pivotX);
                    } else {
                        view.setPivotX(width * pivotXPercent);
                    }

                    if (pivotY != Integer.MIN_VALUE) {
                        view.setPivotY(pivotY);
                    } else {
                        view.setPivotY(height * pivotYPercent);
                    }
                }
            }
        });
        // AnimatorSet does not give plain ValueAnimator subclasses a target, so MistValueAnimators
        // are set here directly, which also fills in their start values.
        for (Animator animator : animatorSet.getChildAnimations()) {
            if (animator instanceof MistValueAnimator) {
                ((MistValueAnimator) animator).setTarget(view);
            }
        }
    }

    public void playTogether(Collection<Animator> animators) {
        animatorSet.playTogether(animators);
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
