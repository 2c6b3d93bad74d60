/*
 * Evaluates template data against an ExpressionContext. computeExpression is the entry point:
 * expression nodes are computed, lists and maps that contain expressions are rebuilt with every
 * member evaluated recursively (maps through computeExpressionObject), and other objects pass
 * through. Numeric results are normalized by autoNumber, which relies on isInteger, so integral
 * values come back as int or long and the rest as double; valueToString and floatToString apply
 * the same rule when printing.
 */
package com.lorrezo.android.mist.util;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.LambdaExpressionNode;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.flex.template.TemplateElement;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.flex.template.TemplateObjectArray;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 表达式处理工具类
 */
public final class TemplateExpressionUtil {
    /** tag标签，表达式打印 */
    public static boolean DEBUG = false;

    /**
     * 对象解析可能是个表达式
     *
     * @param obj
     * @param expressionContext
     * @return
     */
    public static Object computeExpression(Object obj, ExpressionContext expressionContext) {

        if (obj instanceof ExpressionNode) {
            // 如果是lambda表达式，则原样输出
            if (obj instanceof LambdaExpressionNode) {
                return obj;
            }

            ExpressionNode expressionNode = (ExpressionNode)obj;
            Value value = expressionNode.compute(expressionContext);
            // Debug trace that prints the node and its result with strings in quotes, e.g. title =
            // 'abc'; a null Value prints nothing after the equals sign.
            if (DEBUG) {
                String var = "";
                if (value != null) {
                    if (value.type == String.class || value.value instanceof String) {
                        var = "'";
                    }
                    var += String.valueOf(value.value);
                    if (value.type == String.class || value.value instanceof String) {
                        var += "'";
                    }
                }
                ExpressionContext.getLogger().log(3, "exp$> compute: " + expressionNode + " = " + var, null);
            }

            // A null Value and a Value holding null both yield null; numbers such as 4.0 become
            // the int 4.
            if (value != null) {
                if (value.value instanceof Number) {
                    return autoNumber((Number)value.value);
                } else {
                    return value.value;
                }
            } else {
                return null;
            }
        } else if (obj instanceof TemplateElement) {
            TemplateElement templateElement = (TemplateElement)obj;
            // A TemplateElement without expressions is returned as the same instance, so no copy
            // is made.
            if (templateElement.containsExpressions()) {
                if (obj instanceof List) {
                    List list = (List)obj;
                    // Lists are copied into a new TemplateObjectArray in the same order with each
                    // item evaluated recursively, so nested lists and maps are handled at any
                    // depth.
                    TemplateObjectArray templateArray = new TemplateObjectArray();
                    for (Object item : list) {
                        templateArray.add(computeExpression(item, expressionContext));
                    }
                    return templateArray;
                } else if (obj instanceof Map) {
                    obj =  computeExpressionObject((Map)obj, expressionContext);
                }
            }
        }

        return obj;
    }

    /**
     * 对象解析可能是个表达式
     *
     * @param dataNode
     * @param expressionContext
     * @return
     */
    public static Object computeExpressionObject(Map dataNode, ExpressionContext expressionContext) {

        // An empty map is returned as the same instance; otherwise a new TemplateObject receives
        // each key with its evaluated value, and the input map is left as it was.
        if (dataNode.isEmpty()) {
            return dataNode;
        }
        TemplateObject newDataNode = new TemplateObject();
        for (Map.Entry<String, Object> e : (Set<Map.Entry<String, Object>>)dataNode.entrySet()) {
            Object value = e.getValue();
            value = computeExpression(value, expressionContext);
            newDataNode.put(e.getKey(), value);
        }

        return newDataNode;
    }

    /**
     * 表达式Value转换成字符串
     *
     * @param value
     * @return Value
     * value==null 或 value.value==null，返回""
     * value.value是Number类型,先找整再找小数，有则返回整，没有小数部分返回整，只要有小数部分返回Double
     * value.value是其它类型，返回String.valueOf(Object)
     */
    public static String valueToString(Value value) {
        // Unlike computeExpression, null maps to the empty string; numbers print through
        // autoNumber, so 4.0 gives "4" and 2.5 gives "2.5".
        if (value == null || value.value == null) {
            return "";
        } else if (value.value instanceof Number) {
            return autoNumber((Number)value.value).toString();
        } else {
            return String.valueOf(value.value);
        }
    }

    private static String numberToString(long value) {
        return Long.toString(value);
    }

    private static String numberToString(int value) {
        return Integer.toString(value);
    }

    private static String numberToString(short value) {
        return Short.toString(value);
    }

    private static String numberToString(float value) {
        return Float.toString(value);
    }

    private static String numberToString(double value) {
        return Double.toString(value);
    }

    /**
     * double或Double转String
     *
     * @param value
     * @return
     */
    public static String floatToString(double value) {
        // Integral values print without a fraction, e.g. 5.0 gives "5"; values outside the long
        // range, such as 1e20, fail isInteger and print via Double.toString as "1.0E20".
        long longPart = (long)value;
        return isInteger(value) ? Long.toString(longPart) : Double.toString(value);
    }

    /**
     * Number类型是否为整数
     * @param value
     * @return
     */
    public static boolean isInteger(Number value) {
        return isInteger(value.doubleValue());
    }

    /**
     * double或Double类型是否为整数
     * @param value
     * @return
     */
    public static boolean isInteger(double value) {
        // The cast truncates toward zero, so 2.5 leaves 0.5 and -2.5 leaves -0.5; NaN and
        // infinities leave non-zero differences, and -0.0 leaves -0.0, which Double.compare ranks
        // below 0.0, so all of these count as non-integral.
        long longPart = (long)value;
        double decimalPart = value - longPart;
        return Double.compare(decimalPart, 0.0) == 0;
    }

    /**
     * 自动转型
     * 不理解可能导致obj.value.value的数据类型与原表达式计算结果数据类型不一致
     *
     * @param number 要转型的Number类型
     * @return int, long 或 double
     */
    public static Object autoNumber(Number number){
        // Integral numbers become int when they fit in 32 bits and long otherwise, e.g. 7.0 gives
        // 7 and 3e9 gives the long 3000000000; everything else becomes double.
        if (isInteger(number)) {
            long intValue = number.longValue();
            if(intValue >= Integer.MIN_VALUE && intValue <= Integer.MAX_VALUE){
                return (int)intValue;
            } else {
                return intValue;
            }
        } else {
            return number.doubleValue();
        }
    }
}
