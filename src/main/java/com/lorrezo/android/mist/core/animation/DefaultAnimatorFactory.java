/*
 * Animates single float View properties. propertyMap turns each AnimatorParameter.Property into an
 * android Property, wrapping translations and rotations so parameter values are scaled on write
 * and unscaled on read. parseFloatFromTo combines from, to and by with the view's current value
 * into a start and end pair, and valueOf hands both to ObjectAnimator.ofFloat.
 */
package com.lorrezo.android.mist.core.animation;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

import com.lorrezo.android.mist.util.KbdLog;

import java.util.HashMap;
import java.util.Map;

public class DefaultAnimatorFactory extends AnimatorFactory {

    /**
     * Shared instance that AnimatorFactory.obtain returns for every property other than scale and
     * translation.
     */
    public static AnimatorFactory INSTANCE = new DefaultAnimatorFactory();

    static Map<AnimatorParameter.Property, android.util.Property<View, Float>> propertyMap = new HashMap<AnimatorParameter.Property, android.util.Property<View, Float>>() {{
        put(AnimatorParameter.Property.alpha, View.ALPHA);
        // Translations are multiplied by density, so translationX 10 at density 2 moves the view
        // 20 pixels.
        put(AnimatorParameter.Property.translationX, new FactorPropertyWrapper(View.TRANSLATION_X, density));
        put(AnimatorParameter.Property.translationY, new FactorPropertyWrapper(View.TRANSLATION_Y, density));
        put(AnimatorParameter.Property.scaleX, View.SCALE_X);
        put(AnimatorParameter.Property.scaleY, View.SCALE_Y);
        // Rotations are multiplied by 57.29578, so a value of 1 sets the View rotation, which is
        // in degrees, to about 57.3.
        put(AnimatorParameter.Property.rotation, new FactorPropertyWrapper(View.ROTATION, 57.29578f));
        put(AnimatorParameter.Property.rotationX, new FactorPropertyWrapper(View.ROTATION_X, 57.29578f));
        put(AnimatorParameter.Property.rotationY, new FactorPropertyWrapper(View.ROTATION_Y, 57.29578f));
    }};

    @Override
    protected android.util.Property getProperty(AnimatorParameter parameter) {
        return propertyMap.get(parameter.property);
    }

    @Override
    protected Object[] parseFromToValue(AnimatorParameter parameter, android.util.Property property) {
        return parseFloatFromTo(parameter, property);
    }

    @Override
    protected ObjectAnimator valueOf(AnimatorParameter parameter, android.util.Property property, Object[] values) {
        return ObjectAnimator.ofFloat(parameter.target, property, ((Float) values[0]).floatValue(), ((Float) values[1]).floatValue());
    }

    public static Object[] parseFloatFromTo(AnimatorParameter parameter, android.util.Property property) {
        if (property == null) {
            return new Object[]{0, 0};
        }
        Float v1 = (Float) property.get(parameter.target), v2 = (Float) property.get(parameter.target);//默认和当前值相同
        // Pairs win over single values, in the order from+to, from+by, by+to. A lone value
        // replaces only its own end and leaves the other at the current value. Example: from 1
        // with by 0.5 animates 1 to 1.5, and by 20 alone on a current value of 5 animates 5 to 25.
        if (parameter.from instanceof Number && parameter.to instanceof Number) {
            v1 = ((Number) parameter.from).floatValue();
            v2 = ((Number) parameter.to).floatValue();
        } else if (parameter.from instanceof Number && parameter.by instanceof Number) {
            v1 = ((Number) parameter.from).floatValue();
            v2 = v1 + ((Number) parameter.by).floatValue();
        } else if (parameter.by instanceof Number && parameter.to instanceof Number) {
            v2 = ((Number) parameter.to).floatValue();
            v1 = v2 - ((Number) parameter.by).floatValue();
        } else if (parameter.from instanceof Number) {
            v1 = ((Number) parameter.from).floatValue();
        } else if (parameter.to instanceof Number) {
            v2 = ((Number) parameter.to).floatValue();
        } else if (parameter.by instanceof Number) {
            v2 = v1 + ((Number) parameter.by).floatValue();
        }
        KbdLog.d("animation for '" + parameter.property.name() + "' from:" + v1 + " to:" + v2);
        return new Object[]{v1, v2};
    }

    /**
     * Wraps a View property so callers work in scaled units: get divides by factor and set
     * multiplies. For example, factor 3 reads a 30-pixel translation as 10.
     */
    static class FactorPropertyWrapper extends Property<View, Float> {

        Property<View, Float> wrapped;

        float factor = 1;

        public FactorPropertyWrapper(Property wrapped, float factor) {
            super(Float.class, wrapped.getName());
            this.wrapped = wrapped;
            this.factor = factor;
        }

        @Override
        public Float get(View object) {
            return wrapped.get(object) / factor;
        }

        @Override
        public void set(View object, Float value) {
            // Errors from the wrapped setter are logged rather than thrown, so one failing frame
            // does not end the animation.
            try {
                wrapped.set(object, value * factor);
            } catch (Throwable th) {
                KbdLog.e("error occur while invoke Property<" + wrapped + ">.set().", th);
            }
        }
    }

}
