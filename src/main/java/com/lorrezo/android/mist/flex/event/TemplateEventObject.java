/*
 * Wraps an event payload and a "once" flag together with an expression context captured when the
 * event object is built, so the event can later be evaluated against variables as they stood then.
 * The three-argument and four-argument constructors clone either the given context or, when it is
 * null, the context of the context's item; the two-argument constructor leaves the snapshot null.
 */
package com.lorrezo.android.mist.flex.event;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.util.KbdLog;

public class TemplateEventObject implements Cloneable {
    public final Object eventObject;
    public final boolean once;
    /**
     * Holds a clone, not the live context, so later pushes and pops on the original do not change
     * what this event sees.
     */
    private ExpressionContext expressionContextSnapshot;

    public TemplateEventObject(MistContext mistContext, Object eventObject, boolean once) {
        this(mistContext, null, eventObject, once);
    }

    /**
     * Leaves the snapshot null until resetExpressContextSnapshot is called.
     */
    public TemplateEventObject(Object eventObject, boolean once) {
        this.eventObject = eventObject;
        this.once = once;
    }

    public TemplateEventObject(MistContext mistContext, ExpressionContext expressionContext, Object eventObject, boolean once) {
        if (expressionContext != null) {
            expressionContextSnapshot = expressionContext.clone();
        } else {
            // Reached only when no context was passed, so mistContext must then be non-null.
            expressionContextSnapshot = mistContext.getMistItem().getExpressionContext().clone();
        }
        this.eventObject = eventObject;
        this.once = once;
    }

    /**
     * Stores the given context as is, without cloning, so later changes to it are visible here.
     */
    public void resetExpressContextSnapshot(ExpressionContext expressionContext) {
        this.expressionContextSnapshot = expressionContext;
    }

    public ExpressionContext getExpressionContext() {
        return expressionContextSnapshot;
    }

    /**
     * Object.clone gives a shallow copy, so the copy shares the payload and the snapshot context
     * with this object.
     */
    @Override
    public TemplateEventObject clone() {
        TemplateEventObject result = null;
        try {
            result = (TemplateEventObject) super.clone();
        } catch (Throwable e) {
            KbdLog.e("error occur while clone TemplateEventObject.", e);
        }
        return result;
    }
}
