/*
 * Builds an Android ObjectAnimator from an AnimatorParameter. obtain picks a subclass by property:
 * point-valued for scale and translation, float-valued otherwise. createAnimator then runs the
 * three abstract steps in order (resolve the Property, derive from/to values from it, build the
 * animator) and applies timing, repeat, completion, interpolator and evaluator settings on top.
 * The density shared by subclasses is read once when the class loads, so MistCore must be
 * configured before the first animation is created.
 */
package com.lorrezo.android.mist.core.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.util.Property;

import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.LambdaExpressionNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AnimatorFactory {

    /**
     * Subclasses multiply translation values by this to get pixels, e.g. 10 at density 3 becomes
     * 30.
     */
    static float density =
            MistCore.getInstance().getConfig().getClientInfoProvider().getApplicationContext().getResources().getDisplayMetrics().density;

    static Map<AnimatorParameter.Property, AnimatorFactory> sFactoryMap = new HashMap<AnimatorParameter.Property, AnimatorFactory>();

    /**
     * Both subclass instances keep no per-animation state, so one factory serves every animation
     * of its kind.
     */
    public static AnimatorFactory obtain(AnimatorParameter parameter) {
        if (parameter.property == AnimatorParameter.Property.scale || parameter.property == AnimatorParameter.Property.translation) {
            return PointValueAnimatorFactory.INSTANCE;
        }
        return DefaultAnimatorFactory.INSTANCE;
    }

    protected abstract Property getProperty(AnimatorParameter parameter);

    protected abstract Object[] parseFromToValue(AnimatorParameter animatorParameter, Property property);

    protected abstract ObjectAnimator valueOf(final AnimatorParameter animatorParameter, Property property,
                                              Object[] values);

    public Animator createAnimator(final ExpressionContext context, final AnimatorParameter parameter) {
        Property property = getProperty(parameter);
        Object[] values = parseFromToValue(parameter, property);
        final ObjectAnimator animator = valueOf(parameter, property, values);
        if (parameter.duration != null) {
            animator.setDuration(parameter.duration);
        }
        if (parameter.delay != null) {
            animator.setStartDelay(parameter.delay);
        }
        if (parameter.repeat != null) {
            // Clamps the repeat count. Negatives such as -5 become ValueAnimator.INFINITE (-1),
            // the upper bound stays below Integer.MAX_VALUE, and 3 stays 3.
            animator.setRepeatCount(Math.max(ValueAnimator.INFINITE, Math.min(parameter.repeat, Integer.MAX_VALUE - 1)));
        }
        // Reversing is only visible with at least one repeat, so a zero count is raised to 1,
        // playing forward and then back once.
        if (parameter.autoReverses) {
            animator.setRepeatMode(ValueAnimator.REVERSE);
            if (animator.getRepeatCount() == 0) {
                animator.setRepeatCount(1);
            }
        }
        if (parameter.completion != null) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The lambda is cloned per run so arguments bound here stay off the stored
                    // completion node; the animated view is its single argument.
                    final LambdaExpressionNode lambdaNode = parameter.completion.clone();
                    lambdaNode.prepareParameters(Collections.singletonList(animator.getTarget()));
                    lambdaNode.compute(context);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // The interpolator and evaluator receive this context here, and a custom evaluator
        // replaces the one the subclass installed in valueOf.
        final TimeInterpolator interpolator = parameter.getInterpolator(context);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        final TypeEvaluator<Object> evaluator = parameter.getEvaluator(context);
        if (evaluator != null) {
            animator.setEvaluator(evaluator);
        }
        return animator;
    }
}
