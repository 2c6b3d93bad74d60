package com.lorrezo.android.mist.core.expression;

/**
 * An operator read by the parser, such as "+" or "[".
 */
class OperatorNode {
    /**
     * The operator's text as read; toString returns it unchanged.
     */
    final String operator;

    OperatorNode(String operator) {
        this.operator = operator;
    }

    @Override
    public String toString() {
        return operator;
    }
}
