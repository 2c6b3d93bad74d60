/*
 * Drives a marker lift animation with one Rebound spring. up() sends the spring toward 1 and
 * down() sends it back toward 0. Each spring update moves one view upward and enlarges another in
 * proportion to the current value. When the spring settles at 0, a third view is run through an
 * alpha animator and marked invisible. onAttachToWindow must run before up() or down() have any
 * visible effect, because it installs the listener and the config; onDetachFromWindow destroys the
 * spring.
 */
package me.ele.im.location;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.IntDef;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

public class MarkerAnimHelper {

    private MarkerAnimHelper(View translatedView, View fadingView, View scaledView) {
        this.translatedView = translatedView;
        this.fadingView = fadingView;
        this.scaledView = scaledView;
        initSpringListener();
    }

    private SimpleSpringListener springListener;

    private int translateDistance;

    private float scaleXFactor;

    private float scaleYFactor;

    private int state;

    private Spring spring;

    private SpringConfig springConfig;

    private View translatedView;

    private View fadingView;

    private View scaledView;

    {
        // The instance initializer runs before the constructor body, so these values and the
        // spring already exist when initSpringListener captures them.
        translateDistance = -DimenUtil.dip2px(10);
        scaleXFactor = 0.6f;
        scaleYFactor = 0.5f;
        state = STATE_DOWN;
        spring = SpringSystem.create().createSpring();
        springConfig = new SpringConfig(950, 59);
    }

    private void initSpringListener() {
        springListener = new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float value = (float) spring.getCurrentValue();
                // At value 1, translatedView moves by the full translateDistance and scaledView
                // reaches 1.6 by 1.5; at 0.5 the scale is 1.3 by 1.25, and a bounce past 1 moves
                // and scales further.
                float translateY = translateDistance * value;
                translatedView.setTranslationY(translateY);

                float scaleX = 1 + scaleXFactor * value;
                float scaleY = 1 + scaleYFactor * value;
                scaledView.setScaleX(scaleX);
                scaledView.setScaleY(scaleY);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                // Only coming to rest at 0, which follows down(), triggers the fade; resting at 1
                // after up() does nothing.
                if (spring.getEndValue() == 0) {
                    fadeInAndHide();
                }
            }
        };
    }

    public static MarkerAnimHelper create(View translatedView, View fadingView, View scaledView) {
        return new MarkerAnimHelper(translatedView, fadingView, scaledView);
    }

    public void up() {
        // state starts as STATE_DOWN, so a down() before any up() is a no-op, and repeated calls
        // in the same direction never restart the spring.
        if (state == STATE_UP) {
            return;
        }

        state = STATE_UP;

        spring.setEndValue(1);
    }

    public void down() {
        if (state == STATE_DOWN) {
            return;
        }

        state = STATE_DOWN;

        spring.setEndValue(0);
    }

    private void fadeInAndHide() {
        // The start listener marks the view INVISIBLE while its alpha runs from 0 to 1 over 400
        // ms, so the view ends fully opaque but hidden until something makes it visible again.
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(fadingView, "alpha", 0f, 1f);
        alpha.setDuration(400);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                fadingView.setVisibility(View.INVISIBLE);
            }
        });
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.start();
    }

    public void onAttachToWindow() {
        spring.setSpringConfig(springConfig);
        // The initial velocity of 90 is applied here, before any end value has been set by up() or
        // down().
        spring.setVelocity(90);
        spring.addListener(springListener);
    }

    public void onDetachFromWindow() {
        spring.destroy();
    }

    public static final int STATE_UP = 1;

    public static final int STATE_DOWN = 2;

    @IntDef({STATE_UP, STATE_DOWN})
    public @interface State {
    }
}
