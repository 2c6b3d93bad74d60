/*
 * Holds a constant Value produced at parse time and returns that same instance from every compute.
 */
package com.lorrezo.android.mist.core.expression;

public class LiteralNode implements ExpressionNode {
    public Value value;

    LiteralNode(Value value) {
        this.value = value;
    }

    @Override
    public Value compute(ExpressionContext context) {
        return value;
    }

    @Override
    public String toString() {
        // Strings print wrapped in single quotes without escaping, so the text it's prints as
        // 'it's'; a missing Value prints null.
        if (value == null) {
            return "null";
        } else if (value.type == String.class || value.value instanceof String) {
            return "'" + value.value + "'";
        } else {
            return String.valueOf(value.value);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LiteralNode) {
            LiteralNode other = (LiteralNode) obj;
            return (value == null) ? super.equals(obj) : value.equals(other.value);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null Value hashes like the string "null".
        return value != null ? value.hashCode() : "null".hashCode();
    }
}
