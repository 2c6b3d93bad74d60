/*
 * Holds an ordered list of child expressions, as used for parameter lists, and evaluates them into
 * a TemplateObjectArray. compute evaluates each child in the given context, but keeps lambda nodes
 * unevaluated so they can be called later. toString and equals both work through the same list.
 */
package com.lorrezo.android.mist.core.expression;

import android.util.Log;

import com.lorrezo.android.mist.flex.template.TemplateObjectArray;

import java.util.ArrayList;
import java.util.List;

public class ExpressionListNode implements ExpressionNode {
    protected List<ExpressionNode> expressionList = new ArrayList<>();

    ExpressionListNode() {

    }

    /**
     * Keeps the given list itself, not a copy. A null list makes add, compute and toString throw a
     * NullPointerException.
     */
    ExpressionListNode(List<ExpressionNode> expressionList) {
        this.expressionList = expressionList;
    }

    public void add(ExpressionNode expressionNode) {
        this.expressionList.add(expressionNode);
    }

    @Override
    public Value compute(ExpressionContext context) {
        TemplateObjectArray array = new TemplateObjectArray();
        for (ExpressionNode node : expressionList) {
            // lambda nodes are kept as nodes, not computed
            if (node instanceof LambdaExpressionNode) {
                // The node object itself is stored as the element.
                array.add(node);
            } else {
                Value value = node.compute(context);
                // A child that computes to no Value adds a null element, so positions stay aligned
                // with the children.
                array.add(value != null ? value.value : null);
            }
        }
        return new Value(array);
    }

    @Override
    public String toString() {
        return expressionListString(expressionList);
    }

    /**
     * null children print as "null"; an empty list gives "".
     */
    public static String expressionListString(List<ExpressionNode> expressionList) {
        StringBuilder sb = new StringBuilder();
        for (ExpressionNode node : expressionList) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(String.valueOf(node));
        }

        return sb.toString();
    }

    public List<ExpressionNode> getExpressionList() {
        return this.expressionList;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ExpressionListNode) {
            ExpressionListNode other = (ExpressionListNode)obj;
            // Two lists are equal when they hold equal nodes in the same order, and a mismatch is
            // logged.
            if ((this.expressionList != null) && (other.expressionList != null)) {
                boolean result = this.expressionList.equals(other.expressionList);
                if (!result) {
                    ExpressionContext.getLogger().log(Log.DEBUG, "exp check fail A:" + this, null);
                    ExpressionContext.getLogger().log(Log.DEBUG, "exp check fail B:" + obj, null);
                }
                return result;
            }
        }
        ExpressionContext.getLogger().log(Log.DEBUG, "exp instance fail A:" + this, null);
        ExpressionContext.getLogger().log(Log.DEBUG, "exp instance fail B:" + obj, null);
        // Reached when either list is null or obj is another type; this falls back to identity
        // comparison.
        return super.equals(obj);
    }
}
