/*
 * Evaluates an object literal: each key and value expression is computed against the context and
 * the pair is put into a new TemplateObject.
 */
package com.lorrezo.android.mist.core.expression;

import com.lorrezo.android.mist.flex.template.TemplateObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KeyValueListNode implements ExpressionNode {
     /**
      * Maps each key expression to its value expression; HashMap iteration means entries are
      * evaluated in no fixed order.
      */
     public Map<ExpressionNode, ExpressionNode> map = new HashMap<ExpressionNode, ExpressionNode>();

     KeyValueListNode() {
    }

    KeyValueListNode(Map<ExpressionNode, ExpressionNode> kvalist) {
        this();
        map.putAll(kvalist);
    }

    @Override
    public Value compute(ExpressionContext context) {
        TemplateObject templateObject = new TemplateObject();
        Set<Map.Entry<ExpressionNode, ExpressionNode>> entrySet = map.entrySet();
        for (Map.Entry<ExpressionNode, ExpressionNode> entry : entrySet) {
            Object keyObj = entry.getKey().compute(context).value;
            Object valObj = entry.getValue().compute(context).value;
            // Keys are stringified, so a numeric key 1 becomes "1" and a null key becomes "null".
            templateObject.put(String.valueOf(keyObj), valObj);
        }
        return new Value(templateObject);
    }

    @Override
    public String toString() {
        return map.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when the expression maps are equal.
        if (obj instanceof KeyValueListNode && map != null) {
            return map.equals(((KeyValueListNode) obj).map);
        }
        return super.equals(obj);
    }

}
