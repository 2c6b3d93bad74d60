/*
 * Holds one animation's settings, filled by setter methods that take template Values and later
 * read by AnimatorFactory.createAnimator. Timings arrive in seconds and are stored in
 * milliseconds, while from, to and by are kept as raw objects for the factories to combine. Each
 * easing method replaces the single interpolator field, so the last one called wins. Lambda-based
 * interpolators and evaluators get their ExpressionContext only when getInterpolator or
 * getEvaluator is called. Nested classes supply the curves: cubic Bezier, elastic, bounce,
 * reverse, and adapters that run template lambdas per frame.
 */
package com.lorrezo.android.mist.core.animation;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.view.View;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.LambdaExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;

import java.util.Arrays;
import java.util.Collections;

public class AnimatorParameter {

    /**
     * Constant names are the exact strings the constructor accepts through Property.valueOf.
     */
    enum Property {
        alpha, translation, translationX, translationY, rotation, rotationX, rotationY,
        scale, scaleX, scaleY, backgroundColor
    }

    Property property;

    /**
     * 起始值
     */
    Object from;

    /**
     * 结束值
     */
    Object to;

    /**
     * 递增值
     */
    Object by;

    /**
     * 持续时长
     */
    Integer duration = 250;

    /**
     * 延时启动时长
     */
    Integer delay;

    /**
     * 重复次数
     */
    Integer repeat;

    /**
     * 是否反向重复
     */
    boolean autoReverses;

    /**
     * interpolator
     */
    TimeInterpolator interpolator;

    /**
     * 类型估值器
     */
    TypeEvaluator<Object> evaluator;

    /**
     * 运行结束回调
     */
    LambdaExpressionNode completion;

    /**
     * 表达式因子
     */
    LambdaExpressionNode factor;

    /**
     * 因子表达式上下文
     */
    ExpressionContext factorContext;

    /**
     * 动画目标对象
     */
    View target;

    /**
     * Property.valueOf throws IllegalArgumentException for a name that is not one of the enum
     * constants, e.g. "color".
     */
    public AnimatorParameter(View target, String propertyName) {
        this.target = target;
        this.property = Property.valueOf(propertyName);
    }

    /**
     * Value.getValue unwraps the Value. The factories only use the result when it is a Number, or
     * a PointF for translation.
     */
    public void from(Value value) {
        this.from = Value.getValue(value);
    }

    public void to(Value value) {
        this.to = Value.getValue(value);
    }

    public void by(Value value) {
        this.by = Value.getValue(value);
    }

    /**
     * Converts seconds to milliseconds, so 0.3 becomes 300. A null or non-numeric value keeps the
     * current duration, which is 250 ms by default.
     */
    public void duration(Value value) {
        if (value != null && value.value instanceof Number) {
            duration = Math.round(((Number) value.value).floatValue() * 1000f);
        }
    }

    /**
     * Uses the same seconds-to-milliseconds conversion as duration, e.g. 1.5 becomes 1500.
     */
    public void delay(Value value) {
        this.delay = Math.round(((Number) value.value).floatValue() * 1000f);
    }

    /**
     * Anything other than a lambda clears the callback.
     */
    public void completion(Value value) {
        completion = value != null && value.value instanceof LambdaExpressionNode ? ((LambdaExpressionNode) value.value) : null;
    }

    /**
     * Each call also starts a fresh ExpressionContext, replacing any earlier one together with the
     * lambda.
     */
    public void factor(Value value) {
        this.factor = value != null && value.value instanceof LambdaExpressionNode ? ((LambdaExpressionNode) value.value) : null;
        this.factorContext = new ExpressionContext();
    }

    /**
     * Fractional counts are truncated by intValue, so 2.7 repeats twice.
     */
    public void repeat(Value value) {
        this.repeat = ((Number) Value.getValue(value)).intValue();
    }

    /**
     * Only an actual Boolean true enables reversing; strings or numbers leave it false.
     */
    public void autoreverses(Value value) {
        this.autoReverses = value != null && Boolean.TRUE.equals(value.value);
    }

    /**
     * A non-lambda value clears the interpolator, and createAnimator then leaves the animator's
     * own default in place.
     */
    public void interpolator(final Value interpolator) {
        this.interpolator = (interpolator != null && interpolator.value instanceof LambdaExpressionNode) ?
                new LambdaExpressionInterpolator((LambdaExpressionNode) interpolator.value) : null;
    }

    public void evaluator(final Value evaluator) {
        this.evaluator = (evaluator != null && evaluator.value instanceof LambdaExpressionNode) ?
                new LambdaTypeEvaluator((LambdaExpressionNode) evaluator.value) : null;
    }

    /**
     * Returns a fresh clone with the target view bound as its single argument, leaving the stored
     * node unbound for later calls.
     */
    public LambdaExpressionNode getCompletion() {
        if (completion != null) {
            final LambdaExpressionNode node = this.completion.clone();
            node.prepareParameters(Collections.singletonList((Object) target));
            return node;
        }
        return null;
    }

    public LambdaExpressionNode getFactor() {
        return factor;
    }

    public ExpressionContext getFactorContext() {
        return factorContext;
    }

    /**
     * Stores the context on the shared interpolator object, so the most recent caller's context is
     * the one later frames use.
     */
    public TimeInterpolator getInterpolator(final ExpressionContext context) {
        if (interpolator instanceof LambdaExpressionInterpolator) {
            LambdaExpressionInterpolator elip = (LambdaExpressionInterpolator) interpolator;
            elip.context = context;
        }
        return this.interpolator;
    }

    public TypeEvaluator<Object> getEvaluator(final ExpressionContext context) {
        if (evaluator instanceof LambdaTypeEvaluator) {
            LambdaTypeEvaluator tevaluator = (LambdaTypeEvaluator) evaluator;
            tevaluator.context = context;
        }
        return this.evaluator;
    }

    public View getTarget() {
        return target;
    }

    /**
     * The three ease methods only fix the inner Bezier control points; bezierCoordinate pins the
     * ends at (0,0) and (1,1).
     */
    public AnimatorParameter easeOut() {
        interpolator = new BezierInterpolator(0f, 0f, 0.58f, 1f);
        return this;
    }

    public AnimatorParameter easeIn() {
        interpolator = new BezierInterpolator(0.42f, 0f, 1f, 1f);
        return this;
    }

    public AnimatorParameter easeInOut() {
        interpolator = new BezierInterpolator(0.42f, 0f, 0.58f, 1f);
        return this;
    }

    /**
     * Missing or non-numeric coordinates default to 0.
     */
    public AnimatorParameter bezier(Value x1, Value y1, Value x2, Value y2) {
        interpolator = new BezierInterpolator(
                (x1 != null && x1.value instanceof Number) ? ((Number) x1.value).floatValue() : 0f,
                (y1 != null && y1.value instanceof Number) ? ((Number) y1.value).floatValue() : 0f,
                (x2 != null && x2.value instanceof Number) ? ((Number) x2.value).floatValue() : 0f,
                (y2 != null && y2.value instanceof Number) ? ((Number) y2.value).floatValue() : 0f);
        return this;
    }

    /**
     * Uses three oscillations, matching the fallback in elastic(Value).
     */
    public AnimatorParameter elastic() {
        interpolator = new ElasticInterpolator(3f);
        return this;
    }

    public AnimatorParameter elastic(Value times) {
        interpolator = new ElasticInterpolator((times != null && times.value instanceof Number) ? ((Number) times.value).floatValue() : 3f);
        return this;
    }

    /**
     * Defaults are 3 bounces and a decay of 1.5.
     */
    public AnimatorParameter bounce() {
        interpolator = new BounceInterpolator(3f, 1.5f);
        return this;
    }

    public AnimatorParameter bounce(Value times) {
        interpolator = new BounceInterpolator((times != null && times.value instanceof Number) ? ((Number) times.value).floatValue() : 3f, 1.5f);
        return this;
    }

    public AnimatorParameter bounce(Value times, Value decay) {
        interpolator = new BounceInterpolator(
                (times != null && times.value instanceof Number) ? ((Number) times.value).floatValue() : 3f,
                (decay != null && decay.value instanceof Number) ? ((Number) decay.value).floatValue() : 1.5f);
        return this;
    }

    public AnimatorParameter reverse() {
        interpolator = new ReverseInterpolator();
        return this;
    }

    /**
     * Maps elapsed time to progress along a cubic Bezier that starts at (0,0) and ends at (1,1),
     * with (x1,y1) and (x2,y2) as the inner control points.
     */
    private static class BezierInterpolator implements TimeInterpolator {

        float x1, y1, x2, y2;

        BezierInterpolator(float x1, float y1, float x2, float y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }

        /**
         * Bisects the curve parameter w for ten rounds, narrowing [0,1] to a width of 1/1024 so
         * that x(w) lands near t, then returns y at the midpoint. It assumes x grows with w, which
         * holds when x1 and x2 lie in [0,1]. For easeInOut at t=0.5, x(0.5) is exactly 0.5, so the
         * search settles near w=0.5 and returns about 0.5.
         */
        float bezier(float x1, float y1, float x2, float y2, float t) {
            int counter = 10;
            float min = 0;
            float max = 1;
            while (counter-- > 0) {
                float w = (min + max) / 2;
                if (bezierCoordinate(x1, x2, w) > t) {
                    max = w;
                } else {
                    min = w;
                }
            }
            return bezierCoordinate(y1, y2, (max + min) / 2);
        }

        @Override
        public float getInterpolation(float input) {
            return bezier(x1, y1, x2, y2, input);
        }

        /**
         * Evaluates one coordinate of the cubic as 3t(1-t)^2*y1 + 3t^2(1-t)*y2 + t^3, so t=0 gives
         * 0 and t=1 gives 1.
         */
        float bezierCoordinate(float y1, float y2, float t) {
            float one_t = 1 - t;
            return 3 * t * one_t * (t * y2 + one_t * y1) + t * t * t;
        }

    }

    private static class ElasticInterpolator implements TimeInterpolator {

        float times = 0;

        public ElasticInterpolator(float times) {
            this.times = times;
        }

        /**
         * A damped sine in which the 2^(-10*input) envelope shrinks the swing around 1. The phase
         * shift of 1/(4*times) makes the sine equal -1 at input 0, so the curve starts at 0. With
         * times 0 the sine term is replaced by -1, giving a plain 1 - 2^(-10*input) ease-out.
         */
        @Override
        public float getInterpolation(float input) {
            return (float) (Math.pow(2, -10 * input)
                    * (times == 0 ? -1 : Math.sin((input - 1 / times / 4) * Math.PI * 2 * times))
                    + 1);
        }

    }

    private static class ReverseInterpolator implements TimeInterpolator {

        public ReverseInterpolator() {
        }

        /**
         * Plays progress backwards, from 1 down to 0.
         */
        @Override
        public float getInterpolation(float input) {
            return 1 - input;
        }

    }

    private static class LinearInterpolator implements TimeInterpolator {

        @Override
        public float getInterpolation(float input) {
            return input;
        }

    }

    /**
     * Models a ball that drops to 1 and bounces. The first segment rises to 1, and each later arc
     * dips below 1 by the current height, which is divided by decay on every bounce.
     */
    private static class BounceInterpolator implements TimeInterpolator {

        float times, decay;

        /**
         * A decay of 1 or less would keep bounces from shrinking and make 1 - a zero in the width
         * formula, so it is raised to 1.1.
         */
        public BounceInterpolator(float times, float decay) {
            this.times = times;
            this.decay = decay;
            if (decay <= 1) {
                this.decay = 1.1f;
            }
        }

        /**
         * a = 1/sqrt(decay) scales arc widths so they shrink along with heights. x0 is chosen so
         * the first half-arc plus times-1 full arcs of width 2*x0*a^k fill [0,1]. The loop
         * advances to the arc that contains input, and the parabola gives 1 at the arc edges and
         * 1-h at its centre. Example: decay 1.5 and times 3 give a≈0.816 and x0≈0.252, with arcs
         * dipping to about 0.33 and 0.56.
         */
        @Override
        public float getInterpolation(float input) {
            float a = 1 / (float) Math.sqrt(decay);
            float x0 = 1 / (1 + (2 * a * (1 - (float) Math.pow(a, times - 1))) / (1 - a));
            float x = x0;
            float h = 1;
            while (x < input) {
                x += 2 * x0 * a;
                x0 *= a;
                h /= decay;
            }
            float dx = input - (x - x0);
            return h / x0 / x0 * dx * dx + 1 - h;
        }

    }

    /**
     * Runs a template lambda each frame with the raw fraction as its single argument. A missing
     * lambda or a non-numeric result passes the fraction through unchanged, and the context is
     * whatever getInterpolator last assigned.
     */
    public static class LambdaExpressionInterpolator implements TimeInterpolator {
        public LambdaExpressionNode exp;
        public ExpressionContext context;

        LambdaExpressionInterpolator(final LambdaExpressionNode exp) {
            this.exp = exp;
        }

        @Override
        public float getInterpolation(float input) {
            if (exp != null) {
                // Cloning per frame keeps each call's bound argument off the stored node.
                final LambdaExpressionNode node = exp.clone();
                node.prepareParameters(Collections.singletonList((Object) input));
                final Value result = node.compute(context);
                if (result != null && result.value instanceof Number) {
                    input = ((Number) result.value).floatValue();
                }
            }
            return input;
        }
    }

    public static class LambdaTypeEvaluator implements TypeEvaluator<Object> {

        public LambdaExpressionNode exp;
        public ExpressionContext context;

        LambdaTypeEvaluator(LambdaExpressionNode exp) {
            this.exp = exp;
        }

        /**
         * Calls the lambda with (fraction, startValue, endValue). A null lambda or null result
         * yields startValue, which holds the property at its start.
         */
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            if (exp != null) {
                final LambdaExpressionNode node = exp.clone();
                node.prepareParameters(Arrays.asList(fraction, startValue, endValue));
                final Value result = node.compute(context);
                if (result != null && result.value != null) {
                    return result.value;
                }
            }
            return startValue;
        }

    }

}
