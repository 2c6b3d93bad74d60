/*
 * Answers property reads on a touch in expressions. x, y, clientX and clientY come back as Float
 * values. Any other name, and any call (read false), yields Value.NULL.
 */
package com.lorrezo.android.mist.core.expression.function;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.flex.node.touch.TouchHandler;

public class TouchFunctionExecutor extends FunctionExecutor {
    @Override
    @SuppressWarnings("ConstantConditions")
    public Value invoke(ExpressionContext expressionContext, Object target, String name, boolean read, ExpressionListNode argumentListNode) {
        // The cast assumes the target is a TouchHandler.Touch, which the factory checks before
        // choosing this executor.
        TouchHandler.Touch touch = (TouchHandler.Touch) target;
        if (!read) {
            return Value.NULL;
        }
        switch (name) {
            case "x":
                return new Value(Float.valueOf(touch.x));
            case "y":
                return new Value(Float.valueOf(touch.y));
            case "clientX":
                return new Value(Float.valueOf(touch.clientX));
            case "clientY":
                return new Value(Float.valueOf(touch.clientY));
            default:
                return Value.NULL;
        }
    }
}
