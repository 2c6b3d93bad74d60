/*
 * Lets template expressions read an item's controller and request a state update on it; everything
 * else is handed to the FunctionExecutor superclass.
 */
package com.lorrezo.android.mist.core.expression.function;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.flex.MistItem;

import java.util.HashMap;
import java.util.Map;

/**
 *支持 MistItem 属性与方法
 */

public class MistItemFunctionExecutor extends FunctionExecutor {

    @Override
    public Value invoke(ExpressionContext expressionContext, Object target, String name, boolean isPropertyRef, ExpressionListNode expressionListNode) {
        if(isPropertyRef){
            switch (name){
                // Both names return the same controller; any other property falls out of the
                // switch to the superclass.
                case "viewController":
                case "controller":
                    return new Value(((MistItem) target).getController());
            }
        }else if("updateState".equals(name)){
            return updateState(expressionContext, target, expressionListNode);
        }

        return super.invoke(expressionContext, target, name, isPropertyRef, expressionListNode);
    }

    /**
     * Only the first argument is used: if it computes to a Map, its entries are copied into a new
     * HashMap, otherwise an empty map is posted. An update is therefore posted on every call, and
     * the call returns Value.VOID.
     */
    public Value updateState(ExpressionContext expressionContext, Object target, ExpressionListNode expressionListNode) {
        MistItem item = (MistItem)target;
        Map<String, Object> changedState = new HashMap<>();
        if (expressionListNode.getExpressionList().size() > 0) {
            Value valueRtn = expressionListNode.getExpressionList().get(0).compute(expressionContext);
            if (valueRtn != null && (valueRtn.value instanceof Map)) {
                changedState.putAll(((Map<String, Object>)valueRtn.value));
            }
        }

        item.postUpdateState(changedState);
        return Value.VOID;
    }
}
