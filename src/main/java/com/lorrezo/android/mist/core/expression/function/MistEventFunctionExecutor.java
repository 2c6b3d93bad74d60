/*
 * Exposes an event's fields and a consume method to template expressions. Property reads map fixed
 * names to MistEvent getters, then fall back to a key of the event's detail object, then to the
 * FunctionExecutor superclass. The only method handled here is consume, which sets the event's
 * consumed flag and returns the flag it applied.
 */
package com.lorrezo.android.mist.core.expression.function;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionUtils;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.flex.event.MistEvent;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;

import java.util.List;

public class MistEventFunctionExecutor extends FunctionExecutor {

    @Override
    public Value invoke(ExpressionContext expressionContext, Object target, String name, boolean isPropertyRef, ExpressionListNode expressionListNode) {
        MistEvent mistEvent = (MistEvent) target;
        if(isPropertyRef){
            switch (name){
                case "id":
                    return new Value(mistEvent.getId());
                case "detail":
                    return new Value(mistEvent.getDetail());
                case "sender":
                    return new Value(mistEvent.getSender());
                case "node":
                    return new Value(mistEvent.getNode());
                case "target":
                    return new Value(mistEvent.getTarget());
                case "timeStamp":
                    return new Value(mistEvent.getTimestamp());
                default:
                    // Any other property name is looked up in the detail object first, so detail
                    // keys shadow the superclass's properties but not the six fixed names above.
                    TemplateObject detail = mistEvent.getDetail();
                    if(detail != null && detail.containsKey(name)) {
                        return new Value(detail.get(name));
                    }else {
                        return super.invoke(expressionContext, target, name, true, expressionListNode);
                    }
            }
        }else if("consume".equals(name)){
            // With no argument, consume(true) is applied, so a bare consume() sets the consumed
            // state.
            List<ExpressionNode> nodeList  = expressionListNode == null || expressionListNode.getExpressionList()==null ? null : expressionListNode.getExpressionList();
            Object param = true;
            if(nodeList != null && !nodeList.isEmpty()){
                // Only the first argument counts; ExpressionUtils.booleanResult coerces its
                // result, and the same boolean is both applied to the event and returned.
                param = TemplateExpressionUtil.computeExpression(nodeList.get(0), expressionContext);
            }
            boolean consumed = ExpressionUtils.booleanResult(param);
            mistEvent.consume(consumed);
            return new Value(consumed);
        }else{
            // Other method names go to the superclass with isPropertyRef passed as false.
            return super.invoke(expressionContext, target, name, false, expressionListNode);
        }
    }
}
