package com.lorrezo.android.mist.core.expression;

import java.util.List;
import java.util.Map;

/**
 * Builds expression nodes from outside this package (the template encoder).
 */
public class ExpressionNodeFactory {

    public static LiteralNode createLiteralNode(Value value) {
        return new LiteralNode(value);
    }

    /**
     * Keys are expression nodes too, so a key is computed just like a value.
     */
    public static KeyValueListNode createKeyValueListNode(Map<ExpressionNode, ExpressionNode> map) {
        return new KeyValueListNode(map);
    }

    public static ExpressionListNode createExpressionListNode(List<ExpressionNode> list) {
        return new ExpressionListNode(list);
    }
}
