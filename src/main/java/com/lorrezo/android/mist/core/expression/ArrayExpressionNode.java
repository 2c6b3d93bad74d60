package com.lorrezo.android.mist.core.expression;

/**
 * Array literal, for example [a, 1, 'x']; computes to a TemplateObjectArray.
 */
public class ArrayExpressionNode extends ExpressionListNode {

    public ArrayExpressionNode(ExpressionListNode list) {
        // A null list gives an empty array literal, for example [].
        super(list != null ? list.getExpressionList() : new java.util.ArrayList<ExpressionNode>());
    }

    @Override
    public String toString() {
        return "[" + super.toString() + "]";
    }
}
