package com.lorrezo.android.mist.core.expression;

import java.util.List;

public class CommaExpressionNode implements ExpressionNode {

    private final List<ExpressionNode> expressions;

    public CommaExpressionNode(List<ExpressionNode> expressions){
        this.expressions = expressions;
    }


    @Override
    public Value compute(ExpressionContext env) {
        // A null or empty list yields Value.NULL rather than null.
        if (null == this.expressions || this.expressions.isEmpty()) {
            return Value.NULL;
        }

        // in multi expressions, only last expression value returns!
        Value value = null;
        for (int i =0,len = this.expressions.size(); i<len; i++) {
            value = this.expressions.get(i).compute(env);
            // in for loop, if return type is break, then break;
            if (value.getReturnType() == 1) {
                break;
            }
        }
        return value;
    }
}
