/*
 * Turns an encoded expression tree, given as bytes or a string and read by ExpressionDecoder, back
 * into a tree of TemplateObject maps and TemplateObjectArray lists. The static decode methods each
 * build a fresh decoder and call the instance decode, which treats the root as an object node and
 * recurses through parse. In parse, literals become their raw values, and a unary "-" or "!"
 * applied directly to a literal is folded into a constant; every other node stays in the tree as
 * an expression node. convertObject is a separate pass that copies a finished template tree into
 * fastjson JSONObject and JSONArray containers. The decoder keeps no state between calls.
 */
package com.lorrezo.android.mist.flex.template;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.core.expression.ArrayExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionDecoder;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionUtils;
import com.lorrezo.android.mist.core.expression.LiteralNode;
import com.lorrezo.android.mist.core.expression.ObjectExpressionNode;
import com.lorrezo.android.mist.core.expression.UnaryExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TemplateDecoder 作用是对压缩编码的json串进行解码
 * 对应的压缩是json进行ExpressionEncoder转化
 */
public class TemplateDecoder {

    /**
     * Recurses only into TemplateElement values and copies every other value, including null, into
     * the new container unchanged. Any input that is neither a TemplateObject nor a
     * TemplateObjectArray yields null.
     */
    public static Object convertObject(TemplateElement t) {
        Object result = null;
        if (t instanceof TemplateObject) {
            result = new JSONObject();
            TemplateObject tObject = (TemplateObject) t;
            Iterator<Map.Entry<String, Object>> entries = tObject.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, Object> entry = entries.next();
                String key = entry.getKey();
                Object valueObj = entry.getValue();
                if (valueObj instanceof TemplateElement) {
                    ((JSONObject) result).put(key, convertObject((TemplateElement) valueObj));
                } else {
                    ((JSONObject) result).put(key, valueObj);
                }
            }
        } else if (t instanceof TemplateObjectArray) {
            result = new JSONArray();
            // Goes through the array itself, so duplicates and the order of the array are kept.
            Iterator entries = ((TemplateObjectArray) t).iterator();
            while (entries.hasNext()) {
                Object entry = entries.next();
                Object valueObj = entry;
                if (valueObj instanceof TemplateElement) {
                    ((JSONArray) result).add(convertObject((TemplateElement) valueObj));
                } else {
                    ((JSONArray) result).add(valueObj);
                }
            }
        }
        return result;
    }

    /**
     * decode bytes to TemplateObject
     */
    public static TemplateObject decodeByte(byte[] expressionBytes) {
        ExpressionNode expNode = ExpressionDecoder.decodeByte(expressionBytes);
        TemplateDecoder decoder = new TemplateDecoder();
        return decoder.decode(expNode);
    }


    /**
     * decode INodeTemplate string
     */
    public static TemplateObject decode(String expressionJson) {
        ExpressionNode expNode = ExpressionDecoder.decode(expressionJson);
        TemplateDecoder decoder = new TemplateDecoder();
        return decoder.decode(expNode);
    }

    /**
     * decode ObjectExpressionNode to TemplateObject
     */
    public TemplateObject decode(ExpressionNode node) {
        // The root must be an object node; any other node type makes this cast throw
        // ClassCastException.
        ObjectExpressionNode objNode = (ObjectExpressionNode) node;
        return parseTemplateObject(objNode);
    }

    Object parse(ExpressionNode node) {
        // Defaults to the node itself, so node kinds not handled below, and unary nodes whose
        // operand is not a literal or whose operator is neither "-" nor "!", are returned as
        // unevaluated expression nodes.
        Object value = node;
        if (node instanceof ObjectExpressionNode) {
            value = parseTemplateObject((ObjectExpressionNode) node);
        } else if (node instanceof ArrayExpressionNode) {
            value = parseTemplateObjectArray((ArrayExpressionNode) node);
        } else if (node instanceof LiteralNode) {
            Value v = ((LiteralNode) node).value;
            // A literal with no Value, or a Value that holds null, decodes to null, and
            // parseTemplateObject then stores null or drops the key.
            return v != null && v.value != null ? v.value : null;
        } else if (node instanceof UnaryExpressionNode) {
            UnaryExpressionNode unaryNode = (UnaryExpressionNode) node;
            if (unaryNode.getOperands() instanceof LiteralNode) {
                LiteralNode literalNode = (LiteralNode) unaryNode.getOperands();
                String operator = unaryNode.getOperator();
                if ("-".equals(operator)) {
                    if (literalNode.value == null || !(literalNode.value.value instanceof Number)) {
                        // A non-numeric or null operand is logged at level 3 and replaced by the
                        // Integer 0 instead of failing the decode.
                        ExpressionContext.getLogger().log(3, "unary operator '-' only supports on number type", null);
                        return 0;
                    } else {
                        // Negation works in double, so "-3" folds to a plain -3.0, as "!"
                        // below yields a bare Boolean.
                        return -((Number) literalNode.value.value).doubleValue();
                    }
                } else if ("!".equals(operator)) {
                    // Uses ExpressionUtils.booleanValue for the literal's truthiness, so the
                    // result is a plain Boolean.
                    return !ExpressionUtils.booleanValue(literalNode.value);
                }
            }
        }
        return value;
    }

    TemplateObject parseTemplateObject(ObjectExpressionNode node) {
        Set<Map.Entry<ExpressionNode, ExpressionNode>> entries = node.entrySet();
        TemplateObject t = new TemplateObject();
        for (Map.Entry<ExpressionNode, ExpressionNode> entry : entries) {
            // Keys go through the same parse as values, so a key that decodes to null is skipped,
            // and a non-string key is stored as its toString text.
            Object key = parse(entry.getKey());
            if (key == null)
                continue;
            Object value = parse(entry.getValue());
            // If two keys give the same text, the later entry in iteration order overwrites the
            // earlier one.
            t.put(key.toString(), value);
        }
        return t;
    }

    TemplateObjectArray parseTemplateObjectArray(ArrayExpressionNode node) {
        List<ExpressionNode> l = node.getExpressionList();
        TemplateObjectArray t = new TemplateObjectArray();
        Iterator entries = l.iterator();
        while (entries.hasNext()) {
            ExpressionNode entry = (ExpressionNode) entries.next();
            // Elements are parsed in list order, and null results are kept, so indexes line up
            // with the encoded array.
            t.add(parse(entry));
        }
        return t;
    }
}
