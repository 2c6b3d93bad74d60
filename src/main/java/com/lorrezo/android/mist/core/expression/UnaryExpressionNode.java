/*
 * Evaluates the prefix operators !, + and - on a single operand expression. Logical not coerces
 * the operand through ExpressionUtils.booleanValue. The + and - operators accept numbers and, in
 * AppX contexts only, strings parsed as floats; other operands are logged at debug level and yield
 * Value.NULL. toString adds parentheses around compound operands so the printed form keeps its
 * grouping.
 */
package com.lorrezo.android.mist.core.expression;

import android.text.TextUtils;
import android.util.Log;

import com.lorrezo.android.mist.util.ValueUtils;

import java.util.Locale;

/**
 * 一目表达式节点对象
 */
public class UnaryExpressionNode implements ExpressionNode {

    String operator;
    ExpressionNode operands;

    UnaryExpressionNode(String operator, ExpressionNode operands){
        this.operator = operator;
        this.operands = operands;
    }

    public String getOperator(){
        return this.operator;
    }

    public ExpressionNode getOperands(){
        return this.operands;
    }

    @Override
    public Value compute(ExpressionContext ctx) {
        if("!".equals(operator)){
            Value val = operands.compute(ctx);
            // The result is always a new boolean Value, whatever type the operand had.
            val = new Value(!ExpressionUtils.booleanValue(val));
            return val;
        }else if("+".equals(operator)){
            Value val = operands.compute(ctx);
            if(val == null || !(val.value instanceof Number || val.value instanceof String)){
                ExpressionContext.getLogger().log(Log.DEBUG, "unary operator '+' only supprots on number or string type", null);
                return Value.NULL;
            }else if(val.type == int.class || val.type == Integer.class){
                return new Value(val.value);
            }else if(val.value instanceof Number){
                return new Value(val.value);
            }else{
                // Only an AppX context converts strings, and a string that fails to parse becomes
                // NaN; for example +"3.5" gives 3.5f and +"abc" gives NaN.
                if(ctx.isAppX()){
                    String str = (String)(val.value);
                    return new Value(ValueUtils.parseFloat(str, Float.NaN));
                }else {
                    ExpressionContext.getLogger().log(Log.DEBUG, "unary operator '+' only supprots on number type", null);
                    return Value.NULL;
                }

            }
        }else if("-".equals(operator)){
            Value val = operands.compute(ctx);
            if(val == null || !(val.value instanceof Number || val.value instanceof String)){
                ExpressionContext.getLogger().log(Log.DEBUG, "unary operator '-' only supprots on number or string type", null);
                return Value.NULL;
            }else if(val.type == int.class || val.type == Integer.class){
                int num = (Integer)(val.value);
                return new Value(-num);
            }else if(val.value instanceof Number){
                double db = ((Number)(val.value)).doubleValue();
                return new Value(-db);
            }else{
                if(ctx.isAppX()){
                    String str = (String)(val.value);
                    // A parse failure gives NaN, and negating NaN stays NaN; for example -"2"
                    // yields -2.0f.
                    float f = ValueUtils.parseFloat(str, Float.NaN);
                    return new Value(-f);
                }else {
                    ExpressionContext.getLogger().log(Log.DEBUG, "unary operator '-' only supprots on number type", null);
                    return Value.NULL;
                }

            }
        }
        // Any operator other than the three handled here returns null, not Value.NULL.
        return null;
    }

    @Override
    public String toString() {
        String format = "%s%s";
        // Puts the operand in parentheses when it is unary, conditional, or a binary node other
        // than indexing ("["), so the output reads -(a+b) but -a[0].
        if(this.operands instanceof UnaryExpressionNode
                || this.operands instanceof ConditionalExpressionNode
                || (this.operands instanceof BinaryExpressionNode && !"[".equals(((BinaryExpressionNode)this.operands).operator))){
            format = "%s(%s)";
        }
        return String.format(Locale.US, format, this.operator, this.operands);
    }

    @Override
    public boolean equals(Object o) {
        boolean flag;
        // Two nodes are equal when the operators match as text and the operands are equal; when
        // this node's operand is null, equality falls back to identity.
        if(((o instanceof UnaryExpressionNode) &&
                this.operands != null)){
            flag = TextUtils.equals(this.operator, ((UnaryExpressionNode)o).operator) && this.operands.equals(((UnaryExpressionNode)o).operands);
        }else{
            flag = super.equals(o);
        }

        return flag;
    }
}
