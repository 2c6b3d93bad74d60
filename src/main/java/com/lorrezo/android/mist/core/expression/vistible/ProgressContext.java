/*
 * Exposes a progress view to the expression engine: reading "percent" returns the view's current
 * percent, and calling "setPercent" pushes the first argument's numeric value into the view. The
 * view is held through a weak reference, so once it is collected, reads yield 0 and writes are
 * ignored. One static executor is shared by every instance; it casts the target back to
 * ProgressContext and hands any other property to the base FunctionExecutor.
 */
package com.lorrezo.android.mist.core.expression.vistible;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionVisitible;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.core.expression.function.FunctionExecutor;
import com.lorrezo.android.mist.flex.node.progress.MistProgressView;

import java.lang.ref.WeakReference;

public class ProgressContext implements ExpressionVisitible {
    
    /**
     * Stays null when the constructor gets a null view, so every access checks both the reference
     * and its referent.
     */
    private WeakReference<MistProgressView> viewRef;
    
    private static final FunctionExecutor executor = new ProgressContextExecutor();
    
    public ProgressContext(MistProgressView progressView) {
        if (progressView != null) {
            this.viewRef = new WeakReference<>(progressView);
        }
    }
    
    public FunctionExecutor getVisitor() {
        return executor;
    }

    public float getPercent() {
        if (viewRef != null && viewRef.get() != null) {
            return viewRef.get().getPercent();
        }
        return 0;
    }

    public void setPercent(ExpressionContext context, ExpressionListNode parameters) {
        if (viewRef == null || viewRef.get() == null || parameters == null || parameters.getExpressionList() == null || parameters.getExpressionList().isEmpty()) {
            return;
        }
        ExpressionNode expressionNode = parameters.getExpressionList().get(0);
        Value value = expressionNode.compute(context);
        // A non-numeric result, such as a string "0.5", is ignored rather than parsed; a Number of
        // any type is narrowed to float.
        if (value == null || !(value.value instanceof Number)) {
            return;
        }
        viewRef.get().setPercent(((Number) value.value).floatValue());
    }
    
    private static class ProgressContextExecutor extends FunctionExecutor {

        @Override
        public Value invoke(ExpressionContext context, Object thisAsObject, String property, boolean isGetProperty, ExpressionListNode parameters, boolean parentIsProto) {
            // The cast requires the target to be a ProgressContext; any other object throws
            // ClassCastException here.
            ProgressContext progressContext = (ProgressContext) thisAsObject;
            if (isGetProperty) {
                if ("percent".equals(property)) {
                    return new Value(progressContext.getPercent());
                }
            } else {
                if ("setPercent".equals(property)) {
                    progressContext.setPercent(context, parameters);
                    return Value.VOID;
                }
            }
            // Unmatched cases, including a read of "setPercent" or a call of "percent", fall
            // through to the base executor with parentIsProto forced to true.
            return super.invoke(context, thisAsObject, property, isGetProperty, parameters, true);
        }
    }
}
