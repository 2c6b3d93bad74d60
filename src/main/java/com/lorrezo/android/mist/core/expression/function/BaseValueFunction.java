/*
 * Holds the built-in conversions applied to a receiver object: bool, int, long, number, float and
 * length. Each one converts Numbers, Booleans and Strings by its own rules. For any other input
 * most of them return zero, bool returns null, and length returns 1, or 0 for null. The expression
 * list is never read.
 */
package com.lorrezo.android.mist.core.expression.function;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionListNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.util.ValueUtils;

/**
 * 基础类型全局方法专家类
 */
public class BaseValueFunction {

    /**
     * 将基础类型值转化为boolean类型
     */
    public static class boolValue implements Function {

        @Override public Value invoke(ExpressionContext ctx, Object obj,ExpressionListNode expListNode) {

            if(obj instanceof Number) {
                // The number is truncated to int before the comparison, so 0.5 gives false, 2.7
                // gives true and any negative number gives false.
                int d = ((Number) obj).intValue();
                return new Value(d > 0, boolean.class);
            } else if(obj instanceof Boolean) {
                return new Value(obj, boolean.class);
            } else if(obj instanceof String) {
                // A string that cannot be parsed becomes false.
                return new Value(ValueUtils.parseBoolean((String) obj, false), boolean.class);
            }
            // Any other type, null included, returns null rather than a Value.
            return null;
        }
    }

    public static class intValue implements Function {

        @Override
        public Value invoke(ExpressionContext ctx, Object obj,ExpressionListNode expListNode) {

            if(obj instanceof Number){
                Number num = (Number)obj;
                // Truncates toward zero, so 3.9 gives 3 and -3.9 gives -3.
                return new Value(num.intValue(), int.class);
            }else if(obj instanceof Boolean){
                Boolean bl = (Boolean) obj;
                return new Value(bl ? 1 : 0, int.class);
            }else if(obj instanceof String){
                String str = (String)obj;
                // The string is parsed as a number with 0.0 as the fallback and then truncated, so
                // "7.8" gives 7 and "x" gives 0.
                Number d = ValueUtils.parseNumber(str, 0.0D);
                return new Value(d.intValue(), int.class);
            }else{
                return new Value(0, int.class);
            }
        }
    }

    public static class longValue implements Function {

        @Override
        public Value invoke(ExpressionContext ctx, Object obj,ExpressionListNode expListNode) {

            if(obj instanceof Number){
                Number num = (Number)obj;
                // Truncates the same way as intValue but keeps the full long range.
                return new Value(num.longValue(), long.class);
            }else if(obj instanceof Boolean){
                Boolean bl = (Boolean) obj;
                return new Value(bl ? 1 : 0, long.class);
            }else if(obj instanceof String){
                String str = (String)obj;
                // Parses the same way as intValue, then truncates to long.
                Number d = ValueUtils.parseNumber(str, 0.0D);
                return new Value(d.longValue(), long.class);
            }else{
                return new Value(0L, long.class);
            }
        }
    }

    public static class numberValue implements Function {

        @Override
        public Value invoke(ExpressionContext ctx, Object obj,ExpressionListNode expListNode) {

            if(obj instanceof Number) {
                double d = ((Number) obj).doubleValue();
                // Any Number is widened to double and reported as double.class.
                return new Value(d, double.class);
            } else if(obj instanceof Boolean) {
                return new Value(((Boolean) obj) ? 1.0D : 0.0D, double.class);
            } else if(obj instanceof String) {
                // A string that does not parse yields 0.0.
                return new Value(ValueUtils.parseNumber((String) obj, 0.0D), double.class);
            }
            return new Value(0.0D, double.class);
        }
    }

    public static class floatValue implements Function {

        @Override
        public Value invoke(ExpressionContext ctx, Object obj,ExpressionListNode expListNode) {

            if(obj instanceof Number){
                // Gives the same double result as numberValue for every input type.
                Double d = ((Number)obj).doubleValue();
                return new Value(d, double.class);
            }else if(obj instanceof Boolean){
                return new Value(((Boolean) obj).booleanValue() ? 1.0D : 0.0D, double.class);
            }else if(obj instanceof String){
                return new Value(ValueUtils.parseNumber((String) obj, 0.0D), double.class);
            }
            return new Value(0.0D, double.class);
        }
    }

    public static class lengthValue implements Function {

        @Override
        public Value invoke(ExpressionContext ctx, Object obj, ExpressionListNode expListNode) {
            if(obj instanceof String) {
                // A string reports its character count, so "abc" gives 3.
                int len = obj.toString().length();
                return new Value(len, int.class);
            } else if(obj != null) {
                // Any non-string object counts as length 1, and null counts as 0.
                return new Value(1, int.class);
            }
            return new Value(0, int.class);
        }
    }
}
