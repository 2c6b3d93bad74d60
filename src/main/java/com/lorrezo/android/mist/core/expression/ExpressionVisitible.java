package com.lorrezo.android.mist.core.expression;

import com.lorrezo.android.mist.core.expression.function.FunctionExecutor;

/**
 * get the visitor which wrap some capability of your application,params and response
 *
 */
public interface ExpressionVisitible {
	public FunctionExecutor getVisitor();
}
