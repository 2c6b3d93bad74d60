/*
 * Encodes a template for storage, the reverse of TemplateDecoder: the map tree is rebuilt as an
 * ObjectExpressionNode tree, and that tree goes to ExpressionEncoder as bytes or a string.
 * fromObject picks a node type for each value, sending maps to fromTemplateObject and lists to
 * fromTemplateObjectArray, which call fromObject again for their entries. Values that are already
 * expression nodes are embedded as they are.
 */
package com.lorrezo.android.mist.flex.template;

import com.lorrezo.android.mist.core.expression.ArrayExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionEncoder;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionNodeFactory;
import com.lorrezo.android.mist.core.expression.ObjectExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 对于INodeTemplate类型的原始json格式的压缩。
 * 将TemplateObject转化为表达式节点后进行编码。
 */
public class TemplateEncoder {

    public static byte[] encodeBytes(TemplateObject template) {
        return ExpressionEncoder.encodeBytes(fromTemplateObject(template));
    }

    public static String encode(TemplateObject template) {
        return ExpressionEncoder.encode(fromTemplateObject(template));
    }

    public static ObjectExpressionNode fromTemplateObject(Map<String, ?> t) {
        // A HashMap holds the pairs, so the encoded key order need not match the template's
        // iteration order.
        Map<ExpressionNode, ExpressionNode> keyValueMap = new HashMap<ExpressionNode, ExpressionNode>();
        Iterator<?> entries = t.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            Object key = entry.getKey();
            // Keys that are already expression nodes are kept; any other key becomes a string
            // literal of its toString text.
            if (key instanceof ExpressionNode) {
                keyValueMap.put((ExpressionNode) key, fromObject(entry.getValue()));
            } else {
                keyValueMap.put(ExpressionNodeFactory.createLiteralNode(new Value(entry.getKey().toString())), fromObject(entry.getValue()));
            }
        }
        return new ObjectExpressionNode(ExpressionNodeFactory.createKeyValueListNode(keyValueMap));
    }

    public static ExpressionListNode fromTemplateObjectArray(List t) {
        List<ExpressionNode> expList = new ArrayList<ExpressionNode>();
        int i = 0;
        // Index order is kept, so element i of the list becomes expression i of the array node.
        while (i < t.size()) {
            expList.add(fromObject(t.get(i)));
            i++;
        }
        return new ArrayExpressionNode(ExpressionNodeFactory.createExpressionListNode(expList));
    }

    public static ExpressionNode fromObject(Object object) {
        // Expression nodes are checked first so they pass through untouched. TemplateObject and
        // TemplateObjectArray reach the Map and List branches below.
        if (object instanceof ExpressionNode) {
            return (ExpressionNode) object;
        } else if (object instanceof String) {
            return ExpressionNodeFactory.createLiteralNode(new Value(object));
        } else if (object instanceof Number) {
            // Every number is widened to double, so an Integer 3 is encoded as 3.0.
            return ExpressionNodeFactory.createLiteralNode(new Value(((Number) object).doubleValue()));
        } else if (object instanceof Boolean || (object != null && object.getClass() == boolean.class)) {
            // Only Boolean.TRUE encodes as true; any other boolean object encodes as false.
            return ExpressionNodeFactory.createLiteralNode(new Value(Boolean.TRUE.equals(object)));
        } else if (object instanceof List) {
            return fromTemplateObjectArray((List) object);
        } else if (object instanceof Map) {
            return fromTemplateObject((Map) object);
        }
        // Any other type falls back to its toString text, and null becomes the shared Value.NULL
        // literal.
        return ExpressionNodeFactory.createLiteralNode(object != null ? new Value(object.toString()) : Value.NULL);
    }
}
