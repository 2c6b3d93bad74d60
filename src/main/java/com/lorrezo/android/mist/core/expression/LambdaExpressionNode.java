/*
 * Holds a lambda with named parameters and a body expression. A caller passes the argument list
 * with prepareParameters and then calls compute. compute pushes each parameter as a context
 * variable, evaluates the body, and pops the parameters again together with a FunctionStack
 * marker.
 */
package com.lorrezo.android.mist.core.expression;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LambdaExpressionNode implements ExpressionNode, Cloneable {
    public List<String> parameter;
    public ExpressionNode expression;
    /**
     * Arguments for the next compute only. Elements are ExpressionNodes to evaluate or plain
     * values, and the field is cleared after a call that bound any of them.
     */
    List actualParams;

    public LambdaExpressionNode(List<String> parameter, ExpressionNode expression) {
        this.parameter = parameter;
        this.expression = expression;
    }

    @Override
    public Value compute(ExpressionContext context) {
        FunctionStack stack = new FunctionStack();
        stack.attach(context);
        List lambdaParams = null;
        try {
            if (actualParams != null && actualParams.size() > 0) {
                // Only as many names as the shorter of parameters and arguments are bound. For (a,
                // b) -> a + b called with one argument, only a is pushed and b is read from the
                // surrounding context; extra arguments are ignored.
                int count = Math.min(parameter.size(), actualParams.size());
                lambdaParams = new LinkedList<String>();
                for (int i = 0; i < count; ++i) {
                    String key = parameter.get(i);
                    Object paramValue = actualParams.get(i);
                    if (paramValue instanceof ExpressionNode) {
                        ExpressionNode node = (ExpressionNode) paramValue;
                        // Arguments are evaluated one by one after the earlier parameters were
                        // pushed, so an argument expression naming an earlier parameter sees its
                        // new value.
                        Value v = node.compute(context);
                        // A null argument result is pushed as null so it hides any outer variable
                        // of the same name and its key is popped later.
                        context.pushVariableWithKey(key, v != null ? v.value : null);
                    } else {
                        context.pushVariableWithKey(key, paramValue);
                    }
                    lambdaParams.add(key);
                }
            }
            Value v = expression.compute(context);
            // Parameters are popped in finally, so the bindings are removed even after a throw.
            if (v != null) {
                v.makeNormal();
            }
            return v;
        } catch (Throwable t) {
            // Any throwable from an argument or the body is logged, and the call yields Value.NULL
            // after the finally block runs.
            ExpressionContext.getLogger().log(6, "error occur while invoke lambda:" + this, t);
        } finally {
            if (lambdaParams != null) {
                Iterator iter = lambdaParams.iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    context.popVariableWithKey(key);
                }
                // Clearing the arguments means a second compute without prepareParameters binds
                // nothing.
                actualParams = null;
            }
            // Detaching last pops the stack marker pushed by attach at the start.
            stack.detach();
        }
        return Value.NULL;
    }

    public void prepareParameters(List actualParams) {
        this.actualParams = actualParams;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String p : parameter) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(p);
        }
        // Example: parameters x and y print as "(x, y) -> " followed by the body's own toString.
        return String.format("(%s) -> %s", sb, expression);
    }

    /**
     * Shallow copy that shares the parameter list and body but has no pending arguments; if
     * Object.clone refuses, a new node is built from the same parts.
     */
    @Override
    public LambdaExpressionNode clone() {
        try {
            LambdaExpressionNode o = (LambdaExpressionNode) super.clone();
            o.actualParams = null;
            o.parameter = parameter;
            o.expression = expression;
            return o;
        } catch (CloneNotSupportedException e) {
            ExpressionContext.getLogger().log(6, "error occur while clone Lambda!", e);
            return new LambdaExpressionNode(parameter, expression);
        }
    }

    /**
     * Equal when the parameter lists and bodies are equal; if either is missing, only identity
     * counts.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LambdaExpressionNode) {
            LambdaExpressionNode other = ((LambdaExpressionNode) obj);
            if (parameter != null && expression != null) {
                return parameter.equals(other.parameter) && expression.equals(other.expression);
            }
        }
        return super.equals(obj);
    }
}
