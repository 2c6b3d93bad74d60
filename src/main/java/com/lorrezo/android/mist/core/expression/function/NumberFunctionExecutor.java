/*
 * Implements the toFixed and toPrecision methods for numbers in template expressions and returns
 * the formatted result as a String. A non-Number target is treated as 0, and so is a missing or
 * non-Number argument. Property reads and other method names go to the FunctionExecutor
 * superclass.
 */
package com.lorrezo.android.mist.core.expression.function;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.Value;

import java.util.Locale;

public class NumberFunctionExecutor extends FunctionExecutor {

    @Override
    public Value invoke(ExpressionContext expressionContext, Object target, String name, boolean isPropertyRef, ExpressionListNode expressionListNode) {
        if (!isPropertyRef) {
            double targetNum = 0;
            if (target instanceof Number) {
                targetNum = ((Number) target).doubleValue();
            }

            int decimals = 0;
            if ("toFixed".equals(name)) {
                if (expressionListNode.getExpressionList() != null
                        && expressionListNode.getExpressionList().size() > 0) {
                    Value value = expressionListNode.getExpressionList().get(0).compute(expressionContext);
                    if (value != null && (value.value instanceof Number)) {
                        decimals = ((Number) value.value).intValue();
                    }
                }
                return new Value(formatFixed(targetNum, decimals));
            } else if ("toPrecision".equals(name)) {
                if (expressionListNode.getExpressionList() != null
                        && expressionListNode.getExpressionList().size() > 0) {
                    Value value = expressionListNode.getExpressionList().get(0).compute(expressionContext);
                    if (value != null && (value.value instanceof Number)) {
                        decimals = ((Number) value.value).intValue();
                    }
                }
                return new Value(formatPrecision(targetNum, decimals));
            }
        }

        return super.invoke(expressionContext, target, name, isPropertyRef, expressionListNode);
    }

    private String formatFixed(double targetNum, int decimals) {
        decimals = Math.max(0, decimals);
        // A negative count becomes 0, and Locale.US keeps a dot as the decimal separator whatever
        // the device locale. Example: 3.14159 with 2 gives "3.14".
        return String.format(Locale.US, "%." + decimals + "f", targetNum);
    }

    private String formatPrecision(double targetNum, int precision) {
        // Subtracts the number of integer digits, floor(log10|x|)+1, from the requested
        // significant digits. Example: 123.456 with 5 gives 5-3=2 decimals, so "123.46". Then
        // 0.01234 with 2 gives floor(-1.91)+1=-1, so 3 decimals and "0.012". Finally 12345 with 2
        // gives -3, which is clamped to 0, so "12345".
        int decimals = precision - (int)Math.floor(Math.log10(Math.abs(targetNum)) + 1);
        return formatFixed(targetNum, decimals);
    }
}
