package com.lorrezo.android.mist.core.expression.function;

import com.lorrezo.android.mist.core.expression.ExpressionContext;

/**
 * Chooses the executor that runs a method call on a target value.
 */
public interface FunctionExecutorFactory {
    /**
     * Chosen per call, from both the context and the target.
     */
    FunctionExecutor getExecutor(ExpressionContext context, Object target);
}
