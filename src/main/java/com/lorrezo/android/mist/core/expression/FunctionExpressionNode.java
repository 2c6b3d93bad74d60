/*
 * Evaluates a call or field access such as name(args), target.name(args) or target.name by trying
 * several resolvers in a fixed order and returning the first result. Without a target, a lambda
 * stored under the name in the context is tried first, then a global function applied to the
 * context's default target. Outside AppX contexts, a small table of built-in value conversions
 * comes next. Finally a FunctionExecutor taken from a factory is invoked on the target object.
 * When nothing resolves, the result is a Value holding null typed as Object, except that the field
 * count on a null target yields 0.
 */
package com.lorrezo.android.mist.core.expression;

import android.text.TextUtils;

import com.lorrezo.android.mist.core.expression.function.BaseValueFunction;
import com.lorrezo.android.mist.core.expression.function.Function;
import com.lorrezo.android.mist.core.expression.function.FunctionExecutor;
import com.lorrezo.android.mist.core.expression.function.FunctionExecutorFactory;
import com.lorrezo.android.mist.core.expression.function.FunctionExecutorFactoryManager;
import com.lorrezo.android.mist.core.expression.function.GlobalFunctionManager;

import java.util.HashMap;

/**
 * Function expression node. like someFunc()
 */
public class FunctionExpressionNode implements ExpressionNode {

    /**
     * Receiver expression; null means a bare call like foo(), which sends compute to the lambda
     * and global-function lookups instead of evaluating a receiver.
     */
    ExpressionNode target;
    IdentifierNode action;
    ExpressionListNode parameters;

    /**
     * True for property access written without parentheses; it is passed through to the executor
     * and makes toString omit the argument list.
     */
    boolean isField = false;

    public FunctionExpressionNode(ExpressionNode target, IdentifierNode action, ExpressionListNode parameters) {
        this.target = target;
        this.action = action;
        this.parameters = parameters;
    }

    /**
     * Builds a field access; parameters stay null.
     */
    public FunctionExpressionNode(ExpressionNode target, IdentifierNode fieldName) {
        this(target, fieldName, null);
        isField = true;
    }

    @Override
    public Value compute(ExpressionContext context) {
        Object theTarget = null;
        if (target != null) {
            Value theTargetValue = target.compute(context);
            theTarget = (theTargetValue != null ? theTargetValue.value : null);
        } else {
            // A context variable with the same name as the call is used only when it holds a
            // lambda, and it then shadows any global function of that name.
            Value value = context.valueForKey(action.identifier);
            if (value != null && value.value instanceof LambdaExpressionNode) {
                // The stored lambda is cloned so that binding arguments with prepareParameters
                // does not change the node held in the context; the clone runs against
                // context.snapshot() rather than the live context.
                LambdaExpressionNode lambda = ((LambdaExpressionNode) value.value).clone();
                lambda.prepareParameters(parameters.getExpressionList());
                return lambda.compute(context.snapshot());
            }

            // if no target, use the default target and look up a global function
            theTarget = context.getDefaultTarget();
            // Global functions are looked up only for bare calls; a call with a target never
            // reaches this table.
            Function globalFunction = GlobalFunctionManager.getInstance().get(action.identifier);
            if (globalFunction != null) {
                return globalFunction.invoke(context, theTarget, parameters);
            }
        }

        // Built-ins apply to both bare and targeted calls but are skipped in AppX contexts.
        // Example: price.intValue() in a non-AppX context runs BaseValueFunction.intValue on the
        // computed price before any executor is consulted.
        if (!context.isAppX()) {
            Function builtinFunction = builtinFunctions.get(action.identifier);
            if (builtinFunction != null) {
                return builtinFunction.invoke(context, theTarget, parameters);
            }
        }

        // if target exist
        if (theTarget != null) {
            String key = null;
            // A string stored in the context under this reserved variable picks a named executor
            // factory; a missing, non-string or empty value falls back to the manager's default
            // factory.
            Value funcExecutorKey = context.valueForKey("_$$_func_exec_factory_key_$$_");
            if (funcExecutorKey != null && funcExecutorKey.value instanceof String) {
                key = ((String) funcExecutorKey.value);
            }
            FunctionExecutorFactory factory = null;
            if (!TextUtils.isEmpty(key)) {
                factory = FunctionExecutorFactoryManager.getInstance().getFactory(key);
            } else {
                factory = FunctionExecutorFactoryManager.getInstance().getFactory();
            }
            if (null != factory) {
                FunctionExecutor executor = factory.getExecutor(context, theTarget);
                if (null != executor) {
                    // AppX contexts use the shorter invoke overload that omits the context and
                    // target, unless the executor reports isNewMethod.
                    if (!context.isAppX() || executor.isNewMethod()) {
                        return executor.invoke(context, theTarget, action.identifier, isField, parameters);
                    }

                    return executor.invoke(action.identifier, isField, parameters);
                }
            }
        } else {
            // With a null target only the count field has a defined answer, so a.count on a
            // missing a yields 0 instead of null.
            if (isField && "count".equals(action.identifier)) {
                return new Value(0, int.class);
            }
        }


        return new Value(null, Object.class);

    }

    /**
     * Renders foo(params), a.b or a.b(params); a node with a target but no action prints null.
     */
    @Override
    public String toString() {
        if (target == null) {
            if (action != null) {
                return String.format("%s(%s)", action, parameters);
            } else {
                return "(null)";
            }
        } else {
            if (action != null) {
                if (isField) {
                    return String.format("%s.%s", target, action);
                } else {
                    return String.format("%s.%s(%s)", target, action, parameters);
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Equal when both sides share the isField flag, have equal targets or both lack one, equal
     * actions and equal parameter lists, two null lists counting as equal. A node with a null
     * action is equal only to itself.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof FunctionExpressionNode && ((FunctionExpressionNode) obj).isField == this.isField) {
            FunctionExpressionNode other = ((FunctionExpressionNode) obj);
            if (action != null) {
                if (target != null) {
                    return target.equals(other.target)
                            && action.equals(other.action)
                            && (parameters != null && parameters.equals(other.parameters) || parameters == other.parameters);
                } else {
                    return other.target == null
                            && action.equals(other.action)
                            && (parameters != null && parameters.equals(other.parameters) || parameters == other.parameters);
                }
            }
        }
        return super.equals(obj);
    }

    /**
     * Shared by every node; boolValue is registered under both boolValue and booleanValue.
     */
    private static final HashMap<String, Function> builtinFunctions = new HashMap<String, Function>() {
        {
            put("intValue", new BaseValueFunction.intValue());
            put("longValue", new BaseValueFunction.longValue());
            put("floatValue", new BaseValueFunction.floatValue());
            put("numberValue", new BaseValueFunction.numberValue());
            put("boolValue", new BaseValueFunction.boolValue());
            put("booleanValue", new BaseValueFunction.boolValue());
            put("length", new BaseValueFunction.lengthValue());
        }
    };
}
