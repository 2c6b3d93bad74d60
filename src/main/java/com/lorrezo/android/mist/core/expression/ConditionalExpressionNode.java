/*
 * Evaluates a ternary expression: the condition is computed against the shared context, and its
 * truth value, as judged by ExpressionUtils.booleanValue, picks which branch is computed. When the
 * positive branch is null and the condition holds, the condition's own value is returned, so "a ?:
 * c" yields a itself. toString prints the three parts in parentheses, and equals compares them
 * part by part.
 */
package com.lorrezo.android.mist.core.expression;

import java.util.Locale;

public class ConditionalExpressionNode implements ExpressionNode {

    /**
     * a ? b : c
     */
    ExpressionNode condition;
    ExpressionNode positiveExpression;
    ExpressionNode negativeExpression;

    /**
     * @param condition          表达式块 判断
     * @param positiveExpression 表达式块 正1式
     * @param negativeExpression 表达式块 正0式
     */
    ConditionalExpressionNode(ExpressionNode condition, ExpressionNode positiveExpression, ExpressionNode negativeExpression) {
        this.condition = condition;
        this.positiveExpression = positiveExpression;
        this.negativeExpression = negativeExpression;
    }

    @Override
    public Value compute(ExpressionContext context) {
        Value value = condition.compute(context);
        if (ExpressionUtils.booleanValue(value)) {
            if (null != positiveExpression) {
                // The positive branch replaces the condition's value only when present; otherwise
                // the condition's value flows out unchanged.
                value = positiveExpression.compute(context);
            }
        } else {
            // Requires a non-null negative branch whenever the condition is false.
            value = negativeExpression.compute(context);
        }
        return value;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "(%s ? %s : %s)", condition, positiveExpression, negativeExpression);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ConditionalExpressionNode) {
            ConditionalExpressionNode otherNode = (ConditionalExpressionNode) obj;
            // Without a condition or negative branch, equality falls back to Object identity.
            if (condition == null || negativeExpression == null) {
                return super.equals(obj);
            }
            if (positiveExpression != null) {
                return condition.equals(otherNode.condition) && positiveExpression.equals(otherNode.positiveExpression) && negativeExpression.equals(otherNode.negativeExpression);
            } else {
                return otherNode.positiveExpression == null && condition.equals(otherNode.condition) && negativeExpression.equals(otherNode.negativeExpression);
            }
        }
        return super.equals(obj);
    }
}
