package com.lorrezo.android.mist.core.expression;

/**
 * A node of a parsed template expression; compute evaluates it against the context.
 */
public interface ExpressionNode {
    /**
     * The context comes with each call, so one parsed node can be computed against different data.
     */
    Value compute(ExpressionContext context);
}
