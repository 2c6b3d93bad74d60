/*
 * Animates scale and translation as two-axis PointF values. sPropertyMap supplies a Property for
 * each kind that reads and writes both axes of the view at once. parseFromToValue derives start
 * and end points from from, to, by and the current point, and valueOf builds an ObjectAnimator
 * whose evaluator interpolates each axis linearly. Scale accepts plain numbers applied to both
 * axes, while translation only accepts PointF values, scaled by density like the single-axis
 * translations.
 */
package com.lorrezo.android.mist.core.animation;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.graphics.PointF;
import android.util.Property;
import android.view.View;

import com.lorrezo.android.mist.util.KbdLog;

import java.util.HashMap;
import java.util.Map;

public class PointValueAnimatorFactory extends AnimatorFactory {

    /**
     * Shared instance that AnimatorFactory.obtain returns for the scale and translation
     * properties.
     */
    public static AnimatorFactory INSTANCE = new PointValueAnimatorFactory();

    static Map<AnimatorParameter.Property, android.util.Property> sPropertyMap = new HashMap<AnimatorParameter.Property, android.util.Property>() {
        {
            // Reads and writes scaleX and scaleY together; setter failures are logged, not thrown,
            // so the animation keeps running.
            this.put(AnimatorParameter.Property.scale, new android.util.Property<View, PointF>(PointF.class, "scale") {
                @Override
                public PointF get(View object) {
                    return new PointF(object.getScaleX(), object.getScaleY());
                }

                @Override
                public void set(View object, PointF value) {
                    try {
                        object.setScaleX(value.x);
                        object.setScaleY(value.y);
                    } catch (Throwable th) {
                        KbdLog.e("error occur while invoke Property<scale>.set().", th);
                    }
                }

            });
            // get divides the pixel translation by density and set multiplies, so the point (10,
            // 5) at density 2 moves the view by (20, 10) pixels.
            this.put(AnimatorParameter.Property.translation, new android.util.Property<View, PointF>(PointF.class, "translation") {
                @Override
                public PointF get(View object) {
                    return new PointF(object.getTranslationX() / density, object.getTranslationY() / density);
                }

                @Override
                public void set(View object, PointF value) {
                    try {
                        KbdLog.d("animator point(" + value.x + ", " + value.y + ").");
                        object.setTranslationX(value.x * density);
                        object.setTranslationY(value.y * density);
                    } catch (Throwable th) {
                        KbdLog.e("error occur while invoke Property<translation>.set().", th);
                    }
                }

            });
        }
    };

    /**
     * Returns null for any property missing from the map; obtain only routes scale and translation
     * here.
     */
    @Override
    protected android.util.Property getProperty(AnimatorParameter parameter) {
        return sPropertyMap.get(parameter.property);
    }

    @Override
    protected Object[] parseFromToValue(AnimatorParameter parameter, android.util.Property property) {
        PointF v1 = (PointF) property.get(parameter.target), v2 = (PointF) property.get(parameter.target);//默认和当前值相同
        // A single number sets both axes, so to 1.5 becomes the point (1.5, 1.5). The from/to/by
        // precedence matches DefaultAnimatorFactory.parseFloatFromTo.
        if (parameter.property == AnimatorParameter.Property.scale) {
            if (parameter.from instanceof Number && parameter.to instanceof Number) {
                Float num1 = ((Number) parameter.from).floatValue();
                v1 = new PointF(num1, num1);
                Float num2 = ((Number) parameter.to).floatValue();
                v2 = new PointF(num2, num2);
            } else if (parameter.from instanceof Number && parameter.by instanceof Number) {
                Float num1 = ((Number) parameter.from).floatValue();
                v1 = new PointF(num1, num1);
                Float numby = ((Number) parameter.by).floatValue();
                v2 = new PointF(v1.x + numby, v1.y + numby);
            } else if (parameter.by instanceof Number && parameter.to instanceof Number) {
                Float num2 = ((Number) parameter.to).floatValue();
                Float numby = ((Number) parameter.by).floatValue();
                v1 = new PointF(num2 - numby, num2 - numby);
                v2 = new PointF(num2, num2);
            } else if (parameter.from instanceof Number) {
                Float num1 = ((Number) parameter.from).floatValue();
                v1 = new PointF(num1, num1);
            } else if (parameter.to instanceof Number) {
                Float num2 = ((Number) parameter.to).floatValue();
                v2 = new PointF(num2, num2);
            } else if (parameter.by instanceof Number) {
                Float numby = ((Number) parameter.by).floatValue();
                // With by alone, each axis grows from its own current value, so current (1, 2) by
                // 0.5 ends at (1.5, 2.5).
                v2 = new PointF(v1.x + numby, v1.y + numby);
            }
            return new Object[]{v1, v2};
        }
        // Translation only uses PointF values; a plain number in from, to or by matches no branch
        // and leaves the current translation at both ends.
        if (parameter.from instanceof PointF && parameter.to instanceof PointF) {
            v1 = (PointF) parameter.from;
            v2 = (PointF) parameter.to;
        } else if (parameter.from instanceof PointF && parameter.by instanceof PointF) {
            v1 = (PointF) parameter.from;
            PointF d = (PointF) parameter.by;
            v2 = new PointF(v1.x + d.x, v1.y + d.y);
        } else if (parameter.by instanceof PointF && parameter.to instanceof PointF) {
            PointF d = (PointF) parameter.by;
            v2 = (PointF) parameter.to;
            v1 = new PointF(v2.x - d.x, v2.y - d.y);
        } else if (parameter.from instanceof PointF) {
            v1 = (PointF) parameter.from;
        } else if (parameter.to instanceof PointF) {
            v2 = (PointF) parameter.to;
        } else if (parameter.by instanceof PointF) {
            PointF d = (PointF) parameter.by;
            v2 = new PointF(v1.x + d.x, v1.y + d.y);
        }
        KbdLog.d("animation for '" + parameter.property.name() + "' from:" + v1 + " to:" + v2);
        return new Object[]{v1, v2};
    }

    @Override
    protected ObjectAnimator valueOf(AnimatorParameter parameter, android.util.Property property, Object[] values) {
        // Each animator gets one evaluator that reuses a single PointF, so every frame's result is
        // overwritten by the next and the property setters copy x and y out right away. A custom
        // evaluator from AnimatorParameter replaces this one in createAnimator.
        return ObjectAnimator.ofObject(parameter.target, property, new TypeEvaluator<PointF>() {
            PointF mPoint = new PointF();
            @Override
            public PointF evaluate(float fraction, PointF start, PointF end) {
                // Interpolates each axis linearly, so going from (0,0) to (10,20) at fraction 0.25
                // gives (2.5, 5).
                final float x = start.x + (end.x - start.x) * fraction;
                final float y = start.y + (end.y - start.y) * fraction;
                if (mPoint != null) {
                    mPoint.set(x, y);
                    return mPoint;
                } else {
                    return new PointF(x, y);
                }
            }
        }, (PointF) values[0], (PointF) values[1]);
    }
}
