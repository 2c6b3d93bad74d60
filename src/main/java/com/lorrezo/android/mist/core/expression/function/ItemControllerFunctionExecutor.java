/*
 * Handles expression calls on an ItemController. getValue, setValue, updateState and dismiss are
 * mapped to controller methods directly. Any other method name is tried reflectively as either
 * funcName(List) or funcName(). Anything that fails there, and every field access, goes to
 * FunctionExecutor's generic reflective invoke. getValue and setValue return Value.NULL when a
 * required argument is missing or computes to null.
 */
package com.lorrezo.android.mist.core.expression.function;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.flex.ItemController;
import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import p.r.o.x.y.PrivacyApi;

public class ItemControllerFunctionExecutor extends com.lorrezo.android.mist.core.expression.function.FunctionExecutor {

    public ItemControllerFunctionExecutor() {
    }

    @Override
    public Value invoke(ExpressionContext context, Object target, String funcName, boolean isField, ExpressionListNode expressions) {
        if (!isField){
            // Method calls assume target is an ItemController; the cast fails otherwise.
            ItemController controller = (ItemController) target;
            switch (funcName) {
                case "getValue":
                    return invokeGetValue(controller, context, expressions);
                case "setValue":
                    return invokeSetValue(controller, context, expressions);
                case "updateState":
                    return invokeUpdateState(controller, context, expressions);
                case "dismiss":
                    return invokeDismiss(controller, context, expressions);
                default:
                    break;
            }
            //其他方法通过反射调用controller
            Class clazz = controller.getClass();
            try {
                Object result;
                // With arguments, the controller must expose a public funcName(List) method. It
                // receives the computed Value wrappers rather than their raw payloads, so foo(1,
                // 2) passes a two-element List of Value.
                if (expressions != null && expressions.getExpressionList() != null && expressions.getExpressionList().size() > 0) {
                    List<ExpressionNode> nodes = expressions.getExpressionList();
                    List<Value> values = new ArrayList<>();
                    for (int i = 0; i < nodes.size(); i++) {
                        values.add(nodes.get(i).compute(context));
                    }
                    Method method = clazz.getMethod(funcName, List.class);
                    result = PrivacyApi.invoke(method, target, values);
                } else {
                    Method method = clazz.getMethod(funcName);
                    result = PrivacyApi.invoke(method, target);
                }
                return new Value(result);
            } catch (Throwable tr) {
                KbdLog.w("can't find invoke controller method '" + funcName + "' with exp adopted: " + tr.getMessage());
            }
        }
        return super.invoke(context, target, funcName, isField, expressions);
    }

    private Value invokeSetValue(ItemController controller, ExpressionContext context, ExpressionListNode expressions) {
        // setValue needs two arguments. The key is turned into a string with toString, so
        // setValue(1, x) stores x under "1".
        if (expressions == null || expressions.getExpressionList() == null || expressions.getExpressionList().size() < 2) {
            return Value.NULL;
        }
        List<ExpressionNode> nodes = expressions.getExpressionList();
        //取出参数
        Value objK = nodes.get(0).compute(context);
        Value objV = nodes.get(1).compute(context);
        if (objK == null || objK.value == null || objV == null || objV.value == null){
            return Value.NULL;
        }

        //调用
        controller.setValue(objK.value.toString(), objV.value);

        return Value.VOID;
    }

    private Value invokeGetValue(ItemController controller, ExpressionContext context, ExpressionListNode expressions) {
        if (expressions == null || expressions.getExpressionList() == null || expressions.getExpressionList().isEmpty()) {
            return Value.NULL;
        }
        List<ExpressionNode> nodes = expressions.getExpressionList();

        Value value = nodes.get(0).compute(context);
        if (value == null || value.value == null) {
            return Value.NULL;
        }

        // The key is stringified here as well, and the controller's result is wrapped even when it
        // is null.
        return new Value(controller.getValue(value.value.toString()));
    }

    private Value invokeUpdateState(ItemController controller, ExpressionContext context, ExpressionListNode expressions) {
        NodeEvent e = null;
        // The triggering event, if any, is read from the context key _event_object_; when it is a
        // NodeEvent, the controller can refuse the update for that event.
        Value event = context.valueForKey("_event_object_");
        if (event != null && event.value instanceof NodeEvent) {
            e = (NodeEvent) event.value;
        }
        if (e != null && controller.isUpdateStateDenied(e)) {
            return Value.VOID;
        }

        //取出参数，无参则默认为空map
        Map<Object, Object> state = new HashMap<>();
        if (expressions.getExpressionList().size() > 0) {
            ExpressionNode node = expressions.getExpressionList().get(0);
            Value obj = node.compute(context);
            if (obj == null || !(obj.value instanceof Map)) {
                //这里可以给一个log
            } else {
                state.putAll((Map<Object, Object>) obj.value);
            }
        }
        //调用
        controller.updateState(state);

        return Value.VOID;
    }

    private Value invokeDismiss(ItemController controller, ExpressionContext context, ExpressionListNode expressions) {
        // dismiss ignores its arguments and expects the controller's item to have a dialog
        // interface.
        controller.getMistItem().getDialogInterface().dismiss();
        return Value.VOID;
    }


}
