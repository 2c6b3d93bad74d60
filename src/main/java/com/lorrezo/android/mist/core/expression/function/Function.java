package com.lorrezo.android.mist.core.expression.function;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.Value;

/**
 * A function callable from a template expression, with the target it is called on.
 */
public interface Function<T> {
    /**
     * obj is the target the call is made on; the arguments arrive as expression nodes, not values.
     */
    Value invoke(ExpressionContext ctx, T obj, ExpressionListNode expListNode);
}
