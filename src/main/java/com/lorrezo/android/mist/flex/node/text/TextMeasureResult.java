/*
 * Holds a measured Layout together with its width, height, line count and scale, and exposes them
 * to the template expression engine through one shared Visitor. Expressions read width and height
 * divided by scale, lines unchanged, and can call getLineEnd; any other name falls through to the
 * base FunctionExecutor. create needs a non-null Layout, since it reads the line count at once.
 */
package com.lorrezo.android.mist.flex.node.text;

import android.text.Layout;
import android.text.TextUtils;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionUtils;
import com.lorrezo.android.mist.core.expression.ExpressionVisitible;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.core.expression.function.FunctionExecutor;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import java.util.List;

/**
 * Text measure result
 *
 */
public class TextMeasureResult implements ExpressionVisitible {
    /**
     * One visitor serves all instances; it keeps no state and works on the target passed to each
     * call.
     */
    private static final FunctionExecutor VISITOR = new Visitor();
    Layout layout;
    float width;
    float height;
    int lines;
    float scale;

    private static class Visitor extends FunctionExecutor {
        @Override
        public Value invoke(ExpressionContext context, Object target,
                            String name, boolean property, ExpressionListNode args, boolean nullSafeInvoke) {
            TextMeasureResult result = (TextMeasureResult) target;
            if (property) {
                if (TextUtils.equals("width", name)) {
                    // Dividing by scale reports the unscaled size: a width of 150 at scale 0.5
                    // reads as 300.
                    return new Value(result.width / result.scale);
                } else if (TextUtils.equals("height", name)) {
                    return new Value(result.height / result.scale);
                } else if (TextUtils.equals("lines", name)) {
                    return new Value(result.lines);
                }
            } else if (TextUtils.equals("getLineEnd", name)) {
                return invokeGetLineEnd(result, context, args);
            }
            return super.invoke(context, target, name, property, args, nullSafeInvoke);
        }

        Value invokeGetLineEnd(TextMeasureResult result, ExpressionContext context, ExpressionListNode args) {
            // With no argument, a non-numeric first argument, or a negative line, the result is
            // the full text length.
            int defValue = result.layout.getText().length();
            List<ExpressionNode> arg = args != null ? args.getExpressionList() : null;
            if (arg == null || arg.isEmpty()) {
                return new Value(defValue);
            } else {
                Object o = TemplateExpressionUtil.computeExpression(arg.get(0), context);
                int line = -1;
                if (o instanceof Number) {
                    line = ((Number) o).intValue();
                    if (line < 0) {
                        line = -1;
                    }
                }
                if (line < 0) {
                    return new Value(defValue);
                }else {
                    boolean includeTrailingSpaces = false;
                    // An optional second argument is turned into a boolean that chooses whether
                    // trailing spaces count.
                    if (arg.size() > 1) {
                        Object b = TemplateExpressionUtil.computeExpression(arg.get(1), context);
                        includeTrailingSpaces = ExpressionUtils.booleanResult(b);
                    }
                    return new Value(result.getLineEnd(line, includeTrailingSpaces));
                }
            }
        }
    }

    public static TextMeasureResult create(Layout layout, float width, float height, float scale) {
        TextMeasureResult result = new TextMeasureResult();
        result.layout = layout;
        result.width = width;
        result.height = height;
        result.lines = layout.getLineCount();
        result.scale = scale;
        return result;
    }

    public int getLineEnd(int line, boolean includeTrailingSpaces) {
        // Lines at or past the line count give -1.
        if (line >= layout.getLineCount()) {
            return -1;
        }
        // The result is the index of the line's last character, not the exclusive end: for a first
        // line "abc " the visible end 3 gives 2 and the full end 4 gives 3.
        return (includeTrailingSpaces ? layout.getLineEnd(line) : layout.getLineVisibleEnd(line)) - 1;
    }

    @Override
    public FunctionExecutor getVisitor() {
        return VISITOR;
    }
}
