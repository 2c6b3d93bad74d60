/*
 * Gives the expression engine its color functions. Calls to rgb, rgba and decode on the shared
 * instance build MistColor values from the evaluated arguments. A MistColor exposes its channels
 * and hex strings through one shared visitor, and an evaluator blends two MistColors for
 * animation. Each argument is evaluated on its own through TemplateExpressionUtil. Missing or
 * wrongly typed arguments fall back to defaults and do not raise errors.
 */
package com.lorrezo.android.mist.core.expression.vistible;

import android.animation.ArgbEvaluator;
import android.animation.TypeEvaluator;
import android.graphics.Color;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionVisitible;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.core.expression.function.FunctionExecutor;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import java.util.List;
import java.util.Locale;

public class ColorApi extends FunctionExecutor implements ExpressionVisitible {

    public static final ColorApi INSTANCE = new ColorApi();
    public static final ColorVisitor COLOR_VISITOR = new ColorVisitor();
    public static final TypeEvaluator<MistColor> COLOR_EVALUATOR = new ColorEvaluator();

    public int rgbColor(int r, int g, int b) {
        return Color.rgb(r, g, b);
    }

    public int argbColor(int a, int r, int g, int b) {
        return Color.argb(a, r, g, b);
    }

    public int parseColor(String color, int fallback) {
        return FlexParseUtil.getHtmlColor(color, fallback, false);
    }

    public FunctionExecutor getVisitor() {
        return this;
    }

    /**
     * Only non-static calls are dispatched; a static call or an unknown name gives Value.NULL. For
     * each known name, a null parameter node or a null expression list gives opaque black.
     */
    public Value invoke(ExpressionContext context, Object target, String nameOrStaticName,
                        boolean isStatic, ExpressionListNode params, boolean returnVisitor) {
        if (!isStatic) {
            if ("rgb".equals(nameOrStaticName)) {
                if (params != null && params.getExpressionList() != null) {
                    List<ExpressionNode> exp = params.getExpressionList();
                    // A missing or non-numeric channel becomes 0, so rgb(255) gives pure red.
                    int r = readColorArg(context, exp, 0, 0);
                    int g = readColorArg(context, exp, 1, 0);
                    int b = readColorArg(context, exp, 2, 0);
                    return new Value(new MistColor(rgbColor(r, g, b)));
                }
                return new Value(new MistColor(Color.BLACK));
            }
            if ("rgba".equals(nameOrStaticName)) {
                if (params != null && params.getExpressionList() != null) {
                    List<ExpressionNode> exp = params.getExpressionList();
                    int r = readColorArg(context, exp, 0, 0);
                    int g = readColorArg(context, exp, 1, 0);
                    int b = readColorArg(context, exp, 2, 0);

                    // Alpha is read as a fraction and scaled by readAlphaArg, so 0.5 becomes
                    // round(127.5) = 128. When the fourth argument is absent, the color stays
                    // fully opaque at 255.
                    int a = readAlphaArg(context, exp, 3, 255);
                    return new Value(new MistColor(argbColor(a, r, g, b)));
                }
                return new Value(new MistColor(Color.BLACK));
            }
            if ("decode".equals(nameOrStaticName)) {
                if (params != null && params.getExpressionList() != null) {
                    List<ExpressionNode> exp = params.getExpressionList();
                    String color = null;
                    if (exp.size() > 0) {
                        Object v = TemplateExpressionUtil.computeExpression(exp.get(0), context);
                        if (v instanceof String) {
                            color = (String) v;
                        }
                    }
                    // The fallback is read before the color string is checked, so the same value
                    // serves both a non-string first argument and a string that does not parse.
                    // When the second argument is missing or not a number, the fallback is white.
                    int fallback = readColorArg(context, exp, 1, Color.WHITE);
                    if (color == null) {
                        KbdLog.e("illegal arguments for parse color. use fallback color.");
                        return new Value(new MistColor(fallback));
                    }
                    return new Value(new MistColor(parseColor(color, fallback)));
                }
                return new Value(new MistColor(Color.BLACK));
            }
            return Value.NULL;
        }

        return Value.NULL;
    }

    /**
     * Evaluates the expression at index only when the list is that long. A Number is truncated
     * with intValue, so 12.9 becomes 12. Any other result, including null, returns the fallback.
     */
    private int readColorArg(ExpressionContext context, List<ExpressionNode> exp, int index, int fallback) {
        if (exp.size() > index) {
            Object r = TemplateExpressionUtil.computeExpression(exp.get(index), context);
            if (r instanceof Number) {
                return ((Number) r).intValue();
            }
        }
        return fallback;
    }

    /**
     * The result is multiplied by 255 and rounded, so 1 becomes 255 and 0.2 becomes 51. A
     * non-numeric or absent argument gives the fallback unchanged.
     */
    private int readAlphaArg(ExpressionContext context, List<ExpressionNode> exp, int index, int fallback) {
        if (exp.size() > index) {
            Object r = TemplateExpressionUtil.computeExpression(exp.get(index), context);
            if (r instanceof Number) {
                return Math.round(((Number) r).floatValue() * 255);
            }
        }
        return fallback;
    }

    /**
     * Wraps one packed ARGB int. Its getVisitor routes member access from expressions to
     * ColorVisitor.
     */
    public static class MistColor implements ExpressionVisitible {
        int value;

        MistColor(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public int alpha() {
            return Color.alpha(value);
        }

        public int red() {
            return Color.red(value);
        }

        public int green() {
            return Color.green(value);
        }

        public int blue() {
            return Color.blue(value);
        }

        /**
         * Channels are printed as zero-padded two-digit lowercase hex, so a channel value below 16
         * takes a leading zero.
         */
        public String stringRGB() {
            return String.format(Locale.getDefault(), "#%02x%02x%02x", Color.red(value), Color.green(value), Color.blue(value));
        }

        public String stringARGB() {
            // Alpha comes first, so red at half opacity (0x80ff0000) prints "#80ff0000".
            return String.format(Locale.getDefault(), "#%02x%02x%02x%02x", Color.alpha(value), Color.red(value),
                    Color.green(value), Color.blue(value));
        }

        @Override
        public FunctionExecutor getVisitor() {
            return COLOR_VISITOR;
        }
    }

    /**
     * Member reads on a MistColor arrive here as static accesses, with the color as the target.
     */
    private static class ColorVisitor extends FunctionExecutor {
        @Override
        public Value invoke(ExpressionContext context, Object target, String nameOrStaticName, boolean isStatic, ExpressionListNode params,
                            boolean returnVisitor) {
            if (isStatic) {
                // The cast relies on this executor being reached only through
                // MistColor.getVisitor.
                MistColor color = (MistColor) target;
                switch (nameOrStaticName) {
                    case "value":
                        return new Value(color.value());
                    case "red":
                        return new Value(color.red());
                    case "green":
                        return new Value(color.green());
                    case "blue":
                        return new Value(color.blue());
                    case "stringRGB":
                        return new Value(color.stringRGB());
                    case "stringARGB":
                        return new Value(color.stringARGB());
                }
            }
            // Any name not matched above, and every non-static call, goes to the base
            // FunctionExecutor handling.
            return super.invoke(context, target, nameOrStaticName, isStatic, params, returnVisitor);
        }
    }


    /**
     * Lets animations tween between two MistColors channel by channel: fraction 0 yields the start
     * color and fraction 1 yields the end color.
     */
    private static class ColorEvaluator implements TypeEvaluator<MistColor> {
        /**
         * One ArgbEvaluator is reused for every frame this evaluator computes.
         */
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();

        @Override
        public MistColor evaluate(float fraction, MistColor startValue, MistColor endValue) {
            return new MistColor((int) argbEvaluator.evaluate(fraction, startValue.value(), endValue.value()));
        }
    }
}
