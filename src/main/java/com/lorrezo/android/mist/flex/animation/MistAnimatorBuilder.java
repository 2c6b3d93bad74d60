/*
 * Turns a JSON animation description into one MistAnimatorSet whose child animators all run
 * together. setConfig puts timing and transform-origin settings on the set. Each addAction call
 * looks up a per-property ActionBuilder that turns the action's JSON values into one or more
 * animators, and build hands the collected animators to the set. No animator gets a target here,
 * so several start from the view's state only once a target is given later through
 * MistAnimatorSet.setTarget or MistAnimatorSequence.setTarget. Width and height actions drive
 * layout params through MistValueAnimator instead of view properties.
 */
package com.lorrezo.android.mist.flex.animation;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.flex.node.FlexDimension;
import com.lorrezo.android.mist.flex.node.container.MistContainerView;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.ValueUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MistAnimatorBuilder {
    /**
     * Bit flags for the named edges. OR-ing them lets a two-word origin such as "top left" map to
     * one key, whatever the word order.
     */
    private static int LEFT_FLAG = 0b1000;
    private static int TOP_FLAG = 0b0100;
    private static int RIGHT_FLAG = 0b0010;
    private static int BOTTOM_FLAG = 0b0001;

    /**
     * Maps transform-origin keywords to edge bits; any other word adds nothing to the flag.
     */
    private static HashMap<String, Integer> edgeFlags = new HashMap<String, Integer>() {
        {
            put("left", LEFT_FLAG);
            put("top", TOP_FLAG);
            put("right", RIGHT_FLAG);
            put("bottom", BOTTOM_FLAG);
        }
    };

    /**
     * Pivot as fractions of width and height for each edge or corner mask. For example,
     * RIGHT|BOTTOM (0b0011) gives (1.0, 1.0), the bottom-right corner. Masks with no entry, such
     * as 0 or opposite edges like left|right, fall through to dimension parsing.
     */
    private static SparseArray<Pair<Float, Float>> pivotPercents = new SparseArray<Pair<Float, Float>>() {
        {
            put(LEFT_FLAG, new Pair<Float, Float>(0.0f, 0.5f));
            put(TOP_FLAG, new Pair<Float, Float>(0.5f, 0.0f));
            put(RIGHT_FLAG, new Pair<Float, Float>(1.0f, 0.5f));
            put(BOTTOM_FLAG, new Pair<Float, Float>(0.5f, 1.0f));

            put(LEFT_FLAG | TOP_FLAG, new Pair<Float, Float>(0.0f, 0.0f));
            put(TOP_FLAG | RIGHT_FLAG, new Pair<Float, Float>(1.0f, 0.0f));
            put(RIGHT_FLAG | BOTTOM_FLAG, new Pair<Float, Float>(1.0f, 1.0f));
            put(BOTTOM_FLAG | LEFT_FLAG, new Pair<Float, Float>(0.0f, 1.0f));
        }
    };

    /**
     * The set being configured; build returns this same instance, so one builder yields one set.
     */
    private MistAnimatorSet animatorSet = new MistAnimatorSet();
    /**
     * Animators gathered by addAction in call order, passed to the set only when build runs.
     */
    private List<Animator> animators = new ArrayList<>();

    /**
     * Call before build. fastjson's getIntValue gives 0 for missing keys, so an absent duration or
     * delay means 0 ms. An absent or unknown timeFunction gives a linear interpolator. A null
     * config leaves the set's defaults untouched.
     */
    public void setConfig(JSONObject config) {
        if (config == null) return;
        animatorSet.setDuration(config.getIntValue("duration"));
        animatorSet.setInterpolator(createInterpolator(config.getString("timeFunction")));
        animatorSet.setStartDelay(config.getIntValue("delay"));
        String transformOrigin = config.getString("transformOrigin");
        if (!TextUtils.isEmpty(transformOrigin)) {
            applyTransformOrigin(transformOrigin);
        }
    }

    /**
     * Resolves a transform-origin string onto the set's pivot. Keyword forms are tried first;
     * otherwise two dimension tokens set X and Y independently. When nothing matches, the set
     * keeps its default 0.5/0.5 pivot.
     */
    private void applyTransformOrigin(String transformOrigin) {
        // Splits on runs of whitespace. A leading space yields an empty first token, which matches
        // no keyword.
        String[] split = transformOrigin.split("\\s+");
        if (split.length > 0) {
            int flag = 0;
            for (String s : split) {
                if (edgeFlags.get(s) != null) {
                    flag |= edgeFlags.get(s);
                }
            }
            // Example: "left top" gives 0b1000|0b0100 = 0b1100, whose entry is (0.0, 0.0). A lone
            // "center" gives 0, which has no entry.
            if (pivotPercents.get(flag) != null) {
                animatorSet.setPivotXPercent(pivotPercents.get(flag).first);
                animatorSet.setPivotYPercent(pivotPercents.get(flag).second);
                return;
            }
        }
        // A token that parses as a plain number makes the method return here, so such an origin
        // leaves the default pivot.
        if (split.length > 0 && !Float.isNaN(ValueUtils.parseFloat(split[0], Float.NaN))) {
            return;
        }
        if (split.length > 1 && !Float.isNaN(ValueUtils.parseFloat(split[1], Float.NaN))) {
            return;
        }
        // Both tokens are needed; a single non-keyword token changes nothing.
        if (split.length > 1 && split[0] != null && split[1] != null) {
            FlexDimension dWidth = FlexParseUtil.parseDimension(split[0], FlexDimension.UNDEFINED(), true);
            FlexDimension dHeight = FlexParseUtil.parseDimension(split[1], FlexDimension.UNDEFINED(), true);
            // type 2 is a percentage, type 1 an absolute length
            if (dWidth.type == 2) {
                // Percentages become fractions: "25%" with value 25 gives 0.25.
                animatorSet.setPivotXPercent(dWidth.value / 100.0f);
            } else if (dWidth.type == 1) {
                // Absolute lengths are converted to pixels with the screen density, and
                // MistAnimatorSet prefers them over the fraction. Any other dimension type leaves
                // that axis unchanged.
                animatorSet.setPivotX(dWidth.getValuePx(FlexParseUtil.getDensity()));
            }
            if (dHeight.type == 2) {
                animatorSet.setPivotYPercent(dHeight.value / 100.0f);
            } else if (dHeight.type == 1) {
                animatorSet.setPivotY(dHeight.getValuePx(FlexParseUtil.getDensity()));
            }
        }
    }

    /**
     * Maps a CSS-style timing function name to an Android interpolator. Null and unknown names
     * fall back to linear, and "ease" and "ease-out" both map to the same decelerating curve.
     */
    private Interpolator createInterpolator(String timingFunc) {
        if (timingFunc == null) {
            return new LinearInterpolator();
        }
        switch (timingFunc) {
            case "linear":
                return new LinearInterpolator();
            case "step-start":
                // Returns 1 for every fraction, so the value jumps to its end as soon as the
                // animation runs.
                return new Interpolator() {
                    @Override
                    public float getInterpolation(float v) {
                        return 1.0f;
                    }
                };
            case "step-end":
                return new Interpolator() {
                    @Override
                    public float getInterpolation(float v) {
                        // Holds the start value until the fraction reaches exactly 1, then jumps
                        // to the end.
                        return v == 1.0f ? 1.0f : 0.0f;
                    }
                };
            case "ease":
                return new DecelerateInterpolator();
            case "ease-in":
                return new AccelerateInterpolator();
            case "ease-out":
                return new DecelerateInterpolator();
            case "ease-in-out":
                return new AccelerateDecelerateInterpolator();
            default:
                return new LinearInterpolator();
        }
    }

    /**
     * Action names with no registered builder are ignored. Returns this so calls can be chained
     * before build.
     */
    public MistAnimatorBuilder addAction(String name, JSONArray value, View view) {
        if (actionBuilders.get(name) != null) {
            animators.addAll(actionBuilders.get(name).build(value, view));
        }
        return this;
    }

    /**
     * Action name to builder. Several names share a property: rotate and rotateZ both animate
     * rotation, and scale3d and translate3d use the same builders as scale and translate. The
     * single-axis translate actions pass values as given, while translate multiplies them by
     * density.
     */
    private static Map<String, ActionBuilder> actionBuilders = new HashMap<String, ActionBuilder>() {{
        put("opacity", new CommonActionBuilder("alpha"));
        put("backgroundColor", new BackgroundColorActionBuilder("backgroundColor"));
        put("width", new WidthActionBuilder());
        put("height", new HeightActionBuilder());
        put("top", new CommonDimensionActionBuilder("top"));
        put("left", new CommonDimensionActionBuilder("left"));
        put("bottom", new CommonDimensionActionBuilder("bottom"));
        put("right", new CommonDimensionActionBuilder("right"));

        put("rotate", new RotateActionBuilder("rotation"));
        put("rotateX", new RotateActionBuilder("rotationX"));
        put("rotateY", new RotateActionBuilder("rotationY"));
        put("rotateZ", new RotateActionBuilder("rotation"));
        put("scale", new ScaleActionBuilder());
        put("scaleX", new CommonActionBuilder("scaleX"));
        put("scaleY", new CommonActionBuilder("scaleY"));
        put("scaleZ", new CommonActionBuilder("scaleZ"));
        put("scale3d", new ScaleActionBuilder());
        put("translate", new TranslateActionBuilder());
        put("translateX", new CommonActionBuilder("translationX"));
        put("translateY", new CommonActionBuilder("translationY"));
        put("translateZ", new CommonActionBuilder("translationZ"));
        put("translate3d", new TranslateActionBuilder());
    }};

    /**
     * Call after setConfig and every addAction. The collected animators start together and take
     * the set's duration, interpolator and delay.
     */
    public MistAnimatorSet build() {
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * Animates a named float property to the first JSON value.
     */
    private static class CommonActionBuilder implements ActionBuilder {
        String propertyName;

        CommonActionBuilder(String propertyName) {
            this.propertyName = propertyName;
        }

        @Override
        public List<ObjectAnimator> build(JSONArray values, View view) {
            ObjectAnimator animator = new ObjectAnimator();
            animator.setPropertyName(propertyName);
            float alpha;
            // Only alpha gets an explicit start, read from the view now. For other properties the
            // single value is an end value, and ObjectAnimator reads the start from the target
            // when the animation begins.
            switch (propertyName) {
                case "alpha":
                    alpha = view.getAlpha();
                    break;
                default:
                    alpha = Float.NaN;
            }
            if (Float.isNaN(alpha)) {
                animator.setFloatValues(values.getFloat(0));
            } else {
                animator.setFloatValues(alpha, values.getFloat(0));
            }
            List<ObjectAnimator> animatorList = new ArrayList<>();
            animatorList.add(animator);
            return animatorList;
        }
    }

    /**
     * Rotation in degrees, from the view's current angle to the first value. rotationX and
     * rotationY read their own axes; any other name reads the Z rotation.
     */
    private static class RotateActionBuilder implements ActionBuilder {
        String propertyName;

        RotateActionBuilder(String propertyName) {
            this.propertyName = propertyName;
        }

        @Override
        public List<ObjectAnimator> build(JSONArray values, View view) {
            ObjectAnimator animator = new ObjectAnimator();
            animator.setPropertyName(propertyName);
            float startVal;
            switch (propertyName) {
                case "rotationX":
                    startVal = view.getRotationX();
                    break;
                case "rotationY":
                    startVal = view.getRotationY();
                    break;
                default:
                    startVal = view.getRotation();
            }

            // The start angle is read at build time, so a rotation changed between build and start
            // is not picked up.
            animator.setFloatValues(startVal, values.getFloat(0));

            List<ObjectAnimator> animatorList = new ArrayList<>();
            animatorList.add(animator);
            return animatorList;
        }
    }

    /**
     * Animates the view's background color to the first value.
     */
    private static class BackgroundColorActionBuilder implements ActionBuilder {
        String propertyName;

        BackgroundColorActionBuilder(String propertyName) {
            this.propertyName = propertyName;
        }

        @Override
        public List<ObjectAnimator> build(JSONArray values, View view) {
            ObjectAnimator animator = new ObjectAnimator();
            animator.setPropertyName(propertyName);
            int colorVal;
            // An Integer is taken as a packed ARGB color and a String is parsed as an HTML color.
            // Anything else becomes 0.
            if (values.get(0) instanceof Integer) {
                colorVal = values.getInteger(0);
            } else if (values.get(0) instanceof String) {
                colorVal = FlexParseUtil.getHtmlColor(values.getString(0), true);
            } else {
                colorVal = 0;
            }

            // With a plain color background the animation starts from its current color, and
            // mutate keeps the change from reaching drawables that share state. Otherwise only the
            // end color is given.
            if (view.getBackground() instanceof ColorDrawable) {
                animator.setIntValues(((ColorDrawable) view.getBackground().mutate()).getColor(), colorVal);
            } else {
                animator.setIntValues(colorVal);
            }
            // ArgbEvaluator blends each channel separately; interpolating the packed int directly
            // would pass through unrelated colors.
            animator.setEvaluator(new ArgbEvaluator());
            List<ObjectAnimator> animatorList = new ArrayList<>();
            animatorList.add(animator);
            return animatorList;
        }
    }

    /**
     * Animates an int edge-position property (top, left, bottom or right) to the first value in
     * pixels.
     */
    private static class CommonDimensionActionBuilder implements ActionBuilder {
        String propertyName;

        CommonDimensionActionBuilder(String propertyName) {
            this.propertyName = propertyName;
        }

        @Override
        public List<ObjectAnimator> build(JSONArray values, View view) {
            ObjectAnimator animator = new ObjectAnimator();
            animator.setPropertyName(propertyName);
            int dimVal = 0;
            if (values.get(0) instanceof Number) {
                // Numbers are density-independent units: 10 at density 3.0 becomes 30 px. Values
                // of other types leave 0.
                dimVal = Math.round(values.getFloatValue(0) * FlexParseUtil.getDensity());
            } else if (values.get(0) instanceof String) {
                FlexDimension dimension = FlexParseUtil.parseDimension(values.getString(0), FlexDimension.UNDEFINED(), true);
                dimVal = dimension.getValuePx(FlexParseUtil.getDensity());
            }

            // Only an end value is set, so the start edge is read from the target when the
            // animation begins.
            animator.setIntValues(dimVal);
            List<ObjectAnimator> animatorList = new ArrayList<>();
            animatorList.add(animator);
            return animatorList;
        }
    }

    /**
     * Makes one scale animator per numeric entry: index 0 is X, 1 is Y and 2 is Z. Non-number
     * entries are skipped and an empty array yields no animators, so [1.5] scales only X.
     */
    private static class ScaleActionBuilder implements ActionBuilder {
        @Override
        public List<ObjectAnimator> build(JSONArray values, View view) {
            List<ObjectAnimator> animatorList = new ArrayList<>();
            if (values.size() > 0 && values.get(0) instanceof Number) {
                ObjectAnimator animator = new ObjectAnimator();
                animator.setPropertyName("scaleX");
                animator.setFloatValues(values.getFloatValue(0));
                animatorList.add(animator);
            }

            if (values.size() > 1 && values.get(1) instanceof Number) {
                ObjectAnimator animator = new ObjectAnimator();
                animator.setPropertyName("scaleY");
                animator.setFloatValues(values.getFloatValue(1));
                animatorList.add(animator);
            }

            if (values.size() > 2 && values.get(2) instanceof Number) {
                ObjectAnimator animator = new ObjectAnimator();
                animator.setPropertyName("scaleZ");
                animator.setFloatValues(values.getFloatValue(2));
                animatorList.add(animator);
            }

            return animatorList;
        }
    }

    /**
     * Works like scale but for translation, with each number converted to pixels and rounded: [10,
     * -5] at density 2.0 gives 20 and -10.
     */
    private static class TranslateActionBuilder implements ActionBuilder {
        @Override
        public List<ObjectAnimator> build(JSONArray values, View view) {
            List<ObjectAnimator> animatorList = new ArrayList<>();
            if (values.size() > 0 && values.get(0) instanceof Number) {
                ObjectAnimator animator = new ObjectAnimator();
                animator.setPropertyName("translationX");
                animator.setFloatValues(Math.round(values.getFloatValue(0) * FlexParseUtil.getDensity()));
                animatorList.add(animator);
            }

            if (values.size() > 1 && values.get(1) instanceof Number) {
                ObjectAnimator animator = new ObjectAnimator();
                animator.setPropertyName("translationY");
                animator.setFloatValues(Math.round(values.getFloatValue(1) * FlexParseUtil.getDensity()));
                animatorList.add(animator);
            }

            if (values.size() > 2 && values.get(2) instanceof Number) {
                ObjectAnimator animator = new ObjectAnimator();
                animator.setPropertyName("translationZ");
                animator.setFloatValues(Math.round(values.getFloatValue(2) * FlexParseUtil.getDensity()));
                animatorList.add(animator);
            }

            return animatorList;
        }
    }

    /**
     * Animates width through the container's layout params rather than a view property.
     */
    private static class WidthActionBuilder implements ActionBuilder {
        @Override
        public List<MistValueAnimator> build(JSONArray values, View view) {
            List<MistValueAnimator> animatorList = new ArrayList<>();
            int widthVal = 0;
            if (values.get(0) instanceof Number) {
                widthVal = Math.round(values.getFloatValue(0) * FlexParseUtil.getDensity());
            } else if (values.get(0) instanceof String) {
                FlexDimension dimension = FlexParseUtil.parseDimension(values.getString(0), FlexDimension.UNDEFINED(), true);
                widthVal = dimension.getValuePx(FlexParseUtil.getDensity());
            }

            // The start value is unknown until a target exists. onTargetSet fills in the view's
            // current width, so MistAnimatorSet.setTarget must run before the animation starts.
            final MistValueAnimator animator = new MistValueAnimator();
            final int finalWidthVal = widthVal;
            animator.setOnTargetSetListener(new MistValueAnimator.OnTargetSetListener() {
                @Override
                public void onTargetSet(View target) {
                    // Captures the width at the moment the target is set, not when the animation
                    // starts.
                    animator.setIntValues(target.getWidth(), finalWidthVal);
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Layout-param width read on the first frame and kept as the fixed reference for
                // the pivot fraction.
                private int lastWidth = Integer.MIN_VALUE;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int widthVal = (int) animation.getAnimatedValue();
                    MistValueAnimator animator = ((MistValueAnimator) animation);
                    View target = animator.getTarget();
                    // The target's layout params must be MistContainerView.LayoutParams, or the
                    // cast throws.
                    MistContainerView.LayoutParams lp = (MistContainerView.LayoutParams) target.getLayoutParams();
                    if (lastWidth == Integer.MIN_VALUE) {
                        lastWidth = lp.width();
                    }
                    // Fraction of the width where the pivot sits. It falls back to 0.5 when the
                    // reference width is 0, avoiding a division by zero.
                    float percent = lastWidth != 0 ? target.getPivotX() / lastWidth : 0.5f;
                    // Edges move so the pivot point stays put. With reference width 100, pivotX 50
                    // and the view going from 100 to 80 px, diff is 20: left grows by 10 and right
                    // shrinks by 10.
                    int diff = target.getWidth() - widthVal;
                    lp.left = (int) (lp.left + diff * percent);
                    lp.right = (int) (lp.right - diff * (1 - percent));
                    animator.getTarget().setLayoutParams(lp);
                }
            });

            animatorList.add(animator);

            return animatorList;
        }
    }

    /**
     * Same as width, applied to height, pivotY, top and bottom.
     */
    private static class HeightActionBuilder implements ActionBuilder {
        @Override
        public List<MistValueAnimator> build(JSONArray values, View view) {
            List<MistValueAnimator> animatorList = new ArrayList<>();
            int heightVal = 0;
            if (values.get(0) instanceof Number) {
                heightVal = Math.round(values.getFloatValue(0) * FlexParseUtil.getDensity());
            } else if (values.get(0) instanceof String) {
                FlexDimension dimension = FlexParseUtil.parseDimension(values.getString(0), FlexDimension.UNDEFINED(), true);
                heightVal = dimension.getValuePx(FlexParseUtil.getDensity());
            }

            final MistValueAnimator animator = new MistValueAnimator();
            final int finalHeightVal = heightVal;
            animator.setOnTargetSetListener(new MistValueAnimator.OnTargetSetListener() {
                @Override
                public void onTargetSet(View target) {
                    animator.setIntValues(target.getHeight(), finalHeightVal);
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Layout-param height read on the first frame and kept as the fixed reference.
                private int lastHeight = Integer.MIN_VALUE;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int heightValue = (int) animation.getAnimatedValue();
                    MistValueAnimator animator = ((MistValueAnimator) animation);
                    View target = animator.getTarget();
                    MistContainerView.LayoutParams lp = (MistContainerView.LayoutParams) target.getLayoutParams();
                    if (lastHeight == Integer.MIN_VALUE) {
                        lastHeight = lp.height();
                    }
                    // Example: reference height 200 and pivotY 0 give a fraction of 0. Shrinking
                    // from 200 to 150 leaves top unchanged and moves bottom up by 50.
                    float percent = lastHeight != 0 ? target.getPivotY() / lastHeight : 0.5f;
                    int diff = target.getHeight() - heightValue;
                    lp.top = (int) (lp.top + diff * percent);
                    lp.bottom = (int) (lp.bottom - diff * (1 - percent));
                    animator.getTarget().setLayoutParams(lp);
                }
            });

            animatorList.add(animator);

            return animatorList;
        }
    }

    /**
     * Converts one action's JSON values into animators. Returning a list lets one action expand
     * into several per-axis animators.
     */
    private interface ActionBuilder {
        List<? extends Animator> build(JSONArray values, View view);
    }
}
