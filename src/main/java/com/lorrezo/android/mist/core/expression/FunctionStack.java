/*
 * Marks a function invocation in an expression context: attach pushes the stack under
 * FUNCTION_STACK_KEY, and detach pops that key plus one entry per name in identifiers, so detach
 * must follow attach on the same context.
 */
package com.lorrezo.android.mist.core.expression;

import java.util.HashSet;
import java.util.Set;

/**
 * stack of function execute
 */
public class FunctionStack {

    final public Set<String> identifiers = new HashSet<String>();

    public static final String FUNCTION_STACK_KEY = "___function_stack";

    ExpressionContext context;

    public void attach(ExpressionContext context) {
        if (null != context) {
            context.pushVariableWithKey(FUNCTION_STACK_KEY, this);
            this.context = context;
        }
    }

    /**
     * Does nothing if attach never received a non-null context.
     */
    public void detach() {
        if (null != this.context) {
            context.popVariableWithKey(FUNCTION_STACK_KEY);
            for (String identifier : identifiers) {
                context.popVariableWithKey(identifier);
            }
        }
    }


}
