package com.valravel.ebai.niceuilib.dialog;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks; callers override the ones they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    /**
     * All three callbacks are empty, so a subclass can override only the callback it needs.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
