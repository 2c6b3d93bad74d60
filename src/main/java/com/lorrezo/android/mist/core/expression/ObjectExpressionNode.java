/*
 * Evaluates an object literal such as {a:1, b:2} into a TemplateObject by computing each key and
 * value expression from the KeyValueListNode against the given context. Keys are turned into
 * strings. The string form and equality come from the key-value list.
 */
package com.lorrezo.android.mist.core.expression;

import com.lorrezo.android.mist.flex.template.TemplateObject;

import java.util.Map;
import java.util.Set;

/**
 * 字面量的对象表达式节点对象
 * for example: {a:1, b:2}
 */
public class ObjectExpressionNode implements ExpressionNode {

    KeyValueListNode keyValueList;

    public ObjectExpressionNode(KeyValueListNode keyValueList){
        this.keyValueList = keyValueList;
    }

    @Override
    public Value compute(ExpressionContext ctx) {
        TemplateObject object = new TemplateObject();
        // Entries are visited in the map's entrySet order, so when two keys produce the same
        // string, the later one overwrites the earlier.
        Set<Map.Entry<ExpressionNode, ExpressionNode>> set = keyValueList.map.entrySet();
        for(Map.Entry<ExpressionNode, ExpressionNode> entry : set){
            ExpressionNode keyExp = entry.getKey();
            ExpressionNode valueExp = entry.getValue();
            Value key = keyExp.compute(ctx);
            Value value = valueExp.compute(ctx);
            // An entry whose key evaluates to null is dropped, and a null value result is stored
            // as null; for example {1:x} stores the key "1".
            if(key != null && key.value != null){
                object.put(String.valueOf(key.value), value == null ? null : value.value);
            }
        }
        return new Value(object);
    }

    @Override
    public String toString() {
        return keyValueList != null ? keyValueList.toString() : "{null}";
    }

    public Set<Map.Entry<ExpressionNode, ExpressionNode>> entrySet(){
        // Returns null rather than an empty set when there is no list or no map.
        return keyValueList != null && keyValueList.map != null ? keyValueList.map.entrySet() : null;
    }

    @Override
    public boolean equals(Object o) {
        boolean flag;
        // Two nodes with equal key-value lists are equal; when this node has no list, equality
        // falls back to identity.
        if((o instanceof ObjectExpressionNode) &&
                this.keyValueList != null){
            flag = this.keyValueList.equals(((ObjectExpressionNode)o).keyValueList);
        }else{
            flag = super.equals(o);
        }

        return flag;
    }


}
