/*
 * Evaluates a two-operand template expression node: compute runs both operand subtrees against an
 * ExpressionContext and combines them by operator, covering indexing, equality, concatenation,
 * logic, arithmetic and comparison. A node holds its operator as a symbol, a numeric code or both.
 * Whenever the code is known, compute hands off to computeWithOpCode, so the symbol-based branches
 * run only when no code could be derived. The context's version and isAppX flag decide
 * short-circuiting and how non-numeric arithmetic operands are treated. toString rebuilds source
 * text, adding parentheses from the precedence table.
 */
package com.lorrezo.android.mist.core.expression;

import android.util.Log;

import com.lorrezo.android.mist.TemplateReporter;
import com.lorrezo.android.mist.util.TemplateExpressionUtil;
import com.lorrezo.android.mist.util.ValueUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BinaryExpressionNode implements ExpressionNode {

    /**
     * Binding strength used only by toString and operandToString to place parentheses; a larger
     * number binds tighter. Equality and relational operators share 3, and "[" has no entry, so
     * both callers handle it before looking up.
     */
    private static final HashMap<String, Integer> operatorPrecedence = new HashMap<String, Integer>(){{
        put("||", 1);
        put("&&", 2);
        put("===", 3);
        put("!==", 3);
        put("==", 3);
        put("!=", 3);
        put("<=", 3);
        put(">=", 3);
        put(">", 3);
        put("<", 3);
        put("+", 6);
        put("-", 6);
        put("*", 7);
        put("/", 7);
        put("%", 7);
    }};

    ExpressionNode operands1;
    ExpressionNode operands2;
    String operator;

    /**
     * Numeric operator code from operatorCodeOf, or -1 when unknown; -1 selects the symbol-based
     * path in compute.
     */
    int opInt = -1;

    /**
     * Builds a node from a code alone; operator stays null, so equals falls back to identity and
     * toString maps the code back to its symbol.
     */
    BinaryExpressionNode(int operator, ExpressionNode operands1,
                         ExpressionNode operands2){
        this.opInt = operator;
        this.operands1 = operands1;
        this.operands2 = operands2;
    }

    BinaryExpressionNode(String operator, ExpressionNode operands1,
                         ExpressionNode operands2){
        this.operator = operator;
        // Deriving the code here means a node built from a known symbol also takes
        // computeWithOpCode; an unknown symbol leaves -1.
        this.opInt = operatorCodeOf(operator);
        this.operands1 = operands1;
        this.operands2 = operands2;
    }

    @Override
    public Value compute(ExpressionContext context) {
        Value temp = context.valueForKey("_mistitem_");
        TemplateReporter reporter = null != temp ? (TemplateReporter) temp.value : null;
        if (opInt != -1) {
            return computeWithOpCode(context, reporter);
        }
        Value op1 = this.operands1.compute(context);
        // in expression, A && B, if A will be false, then do not compute B
        if (context.isAppX() || context.getVersion()>=2) {
            // if operands are &&,
            if ("&&".equals(this.operator)) {
                // When A is falsy by booleanValue, A && B returns A's own Value and B is never
                // evaluated; otherwise the result is whatever B computes, not a boolean.
                return ExpressionUtils.booleanValue(op1) ? this.operands2.compute(context) : op1;
            }
            // if operands are ||,
            if ("||".equals(this.operator)) {
                // Likewise a truthy left operand is returned as is without computing the right
                // one. Older versions outside AppX skip both returns, compute both sides and get a
                // boolean below.
                return !ExpressionUtils.booleanValue(op1) ? this.operands2.compute(context) : op1;
            }
        }

        // normal logic
        Value op2 = this.operands2.compute(context);

        // security check
        if(context.isDebug() && (op1==null || op2==null)){
            // Logged only in debug; evaluation continues and each branch below copes with a null
            // operand itself.
            ExpressionContext.getLogger().log(Log.WARN, "op1 = " + op1, null);
            ExpressionContext.getLogger().log(Log.WARN, "op2 = " + op2, null);
        }

        Value resultValue;
        int i;
        // access an array
        if("[".equals(operator)){
            // A null left Value means the base is undefined; indexing it returns null itself, not
            // a Value wrapping null.
            if(op1 == null){
                // [] operator can not be used on undefined(null)
                return null;
            }
            if(op1.value instanceof List){
                i = 0;
                // A missing, non-number or non-integer index falls back to 0, so list[1.5] reads
                // element 0; the read goes through safeListGet.
                if(null != op2 && op2.value instanceof Number && TemplateExpressionUtil.isInteger((Number)op2.value)){
                    i = ((Number)op2.value).intValue();
                }else if(context.isDebug()){
                    ExpressionContext.getLogger().log(Log.WARN, "only numbers are allowed to access an array, but '"+op2+"' was provided, use 0.", null);
                }
                Object item = ExpressionUtils.safeListGet((List) op1.value, i);
                resultValue = new Value(item);
            }else if(op1.value!=null && op1.value.getClass().isArray()){// support native array
                i = 0;
                if(null != op2 && op2.value instanceof Number && TemplateExpressionUtil.isInteger((Number)op2.value)){
                    i = ((Number)op2.value).intValue();
                }else if(context.isDebug()){
                    ExpressionContext.getLogger().log(Log.WARN, "only numbers are allowed to access an array, but '"+op2+"' was provided, use 0.", null);
                }
                Object item = ExpressionUtils.safeArrayGet(op1.value, i);
                resultValue = new Value(item);
            }else if(op1.value instanceof Map){
                // The key is used exactly as computed, so it must match by equals: a key computed
                // as 1.0 will not find an entry stored under Integer 1. A null key yields a Value
                // wrapping null.
                if(null != op2 && op2.value != null){
                    Object item = ((Map)op1.value).get(op2.value);
                    resultValue = new Value(item);
                }else{
                    resultValue = new Value(null);
                }
            }else if(op1.value instanceof String){
                // not support, use charAt instead
                i = 0;
                // A string base reads one character and returns it as a one-character String, the
                // index being chosen as for lists.
                if(null != op2 && op2.value instanceof Number && TemplateExpressionUtil.isInteger((Number)op2.value)){
                    i = ((Number)op2.value).intValue();
                }else if(context.isDebug()){
                    ExpressionContext.getLogger().log(Log.WARN, "only numbers are allowed to access charAt, but '"+op2+"' was provided, use 0.", null);
                }
                Object item = ((String) op1.value).charAt(i);
                resultValue = new Value(String.valueOf(item));
            }else{
                if(context.isDebug()) {
                    ExpressionContext.getLogger().log(Log.WARN, "[] Operator can not be used on instance of '" + (op1.value != null ? op1.value.getClass().getName() : "null") + "'.", null);
                }
                // Any other base type gives null; in debug its type name is logged first.
                return null;
            }
        }else if("==".equals(operator) || "===".equals(operator)){
            // Numeric zero equals null or undefined: 0 == null and null == 0 both give true here
            // before isEquals is consulted, and === takes the same path.
            if(op1 != null && op1.value instanceof Number && Double.compare(toDouble((Number) op1.value, reporter), 0)==0 && (op2==null || op2.value==null)){
                return new Value(true, boolean.class);
            }
            if(op2 != null && op2.value instanceof Number && Double.compare(toDouble((Number) op2.value, reporter), 0)==0 && (op1==null || op1.value==null)){
                return new Value(true, boolean.class);
            }
            resultValue = new Value(ExpressionUtils.isEquals(op1, op2, context.getVersion()));
        }else if("!=".equals(operator) || "!==".equals(operator)){
            // Inequality is the plain negation of isEquals without the zero-versus-null rule
            // above, so 0 != null is decided by isEquals alone.
            resultValue = new Value(!ExpressionUtils.isEquals(op1, op2, context.getVersion()));
        } else if("+".equals(operator) && (op1 == null || op1.value instanceof String || op2 == null || op2.value instanceof String)){
            // plus with String support
            String str = TemplateExpressionUtil.valueToString(op1) + TemplateExpressionUtil.valueToString(op2);
            // Concatenation applies whenever either side is a String or a null Value, so "a" + 1
            // joins "a" with the text of 1; numeric addition happens only when neither side
            // qualifies.
            resultValue = new Value(str);
        } else if("&&".equals(operator)){
            // Reached only when short-circuiting above did not apply; both sides are already
            // computed and the result is a boolean.
            boolean result = ExpressionUtils.booleanValue(op1) && ExpressionUtils.booleanValue(op2);
            resultValue = new Value(result);
        }else if("||".equals(operator)){
            boolean result = ExpressionUtils.booleanValue(op1) || ExpressionUtils.booleanValue(op2);
            resultValue = new Value(result);
        }else if(context.getVersion()<=1 && (null == op1 || !(op1.value instanceof Number) || null == op2 || !(op2.value instanceof Number))) {
            // in version 2, any operands is valid other than String ref. [, String operands support + only, all other numeric operands will cast to 0
            if(context.isDebug()) {
                ExpressionContext.getLogger().log(Log.WARN, String.format("invalid operands '%s' to binary expression ('%s' and '%s')", operator, op1 == null||op1.value==null ? "null" : op1.value.getClass().getName(), op2 == null||op2.value==null ? "null" : op2.value.getClass().getName()), null);
            }
            // Version 1 and below reject arithmetic and comparison on anything but two Numbers by
            // returning null; from version 2 the branch below substitutes 0 instead.
            return null;
        }else{
            // compute a * b ...
            Number n1 = (op1!=null && op1.value instanceof Number) ? (Number) op1.value : 0;
            // Non-number operands become 0 here, so from version 2 true * 3 computes 0 * 3 and
            // gives 0.0.
            Number n2 = (op2!=null && op2.value instanceof Number) ? (Number) op2.value : 0;
            resultValue = computeArithmetic(n1, n2, context, reporter);
            // computeArithmetic returns null for any non-arithmetic operator, letting the
            // comparison chain below run.
            if(null != resultValue){
                return resultValue;
            }

            // > < >= <=
            i = 0;
            if(">".equals(operator)){
                // i is 0, so (i!=0) is false and each result is just the double comparison; 2 > 10
                // compares 2.0 with 10.0 and gives false.
                boolean result = toDouble(n1, reporter) > toDouble(n2, reporter) ? true : (i!=0);
                resultValue = new Value(result);
            }else if("<".equals(operator)){
                boolean result = toDouble(n1, reporter) < toDouble(n2, reporter) ? true : (i!=0);
                resultValue = new Value(result);
            }else if(">=".equals(operator)){
                boolean result = toDouble(n1, reporter) >= toDouble(n2, reporter) ? true : (i!=0);
                resultValue = new Value(result);
            }else if("<=".equals(operator)){
                boolean result = toDouble(n1, reporter) <= toDouble(n2, reporter) ? true : (i!=0);
                resultValue = new Value(result);
            }else{
                // Only an operator matched by no branch above reaches here, and it stops
                // evaluation with an exception.
                throw new IllegalArgumentException(String.format("unknown binary operator '%s'", operator));
            }
        }
        return resultValue;
    }

    /**
     * Mirrors compute branch for branch but dispatches on the numeric codes 70 to 85 from
     * operatorCodeOf; a change to one path needs the same change in the other to keep both kinds
     * of node consistent.
     */
    private Value computeWithOpCode(ExpressionContext context, TemplateReporter reporter) {

        Value op1 = operands1.compute(context);
        // in expression, A && B, if A will be false, then do not compute B
        if (context.getVersion() >= 2 || context.isAppX()) {
            // if operands are &&,
            if (81 == opInt) {
                // Code 81 is && and 82 is ||; the same value-returning short-circuit as in compute
                // applies.
                return ExpressionUtils.booleanValue(op1) ? operands2.compute(context) : op1;
            }
            // if operands are ||,
            if (82 == opInt) {
                return !ExpressionUtils.booleanValue(op1) ? operands2.compute(context) : op1;
            }
        }

        // normal logic
        Value op2 = this.operands2.compute(context);

        // security check
        if (context.isDebug() && (op1 == null || op2 == null)) {
            ExpressionContext.getLogger().log(Log.WARN, "op1 = " + op1, null);
            ExpressionContext.getLogger().log(Log.WARN, "op2 = " + op2, null);
        }

        int i;
        Value resultValue;
        // Code 83 is indexing; the base cases match compute, and this path returns directly
        // instead of falling through.
        if (opInt == 83) {// []
            if (op1 == null) {
                // [] operator can not be used on undefined(null)
                return null;
            }
            if (op1.value instanceof List) {// [] access
                i = 0;
                if (null != op2 && op2.value instanceof Number && TemplateExpressionUtil.isInteger((Number) op2.value)) {
                    i = ((Number) op2.value).intValue();
                } else if (context.isDebug()) {
                    ExpressionContext.getLogger().log(Log.WARN, "only numbers are allowed to access an array, but '" + op2 + "' was provided, use 0.", null);
                }
                Object item = ExpressionUtils.safeListGet((List) op1.value, i);
                resultValue = new Value(item);
            } else if (op1.value != null && op1.value.getClass().isArray()) {// support native array
                i = 0;
                if (null != op2 && op2.value instanceof Number && TemplateExpressionUtil.isInteger((Number) op2.value)) {
                    i = ((Number) op2.value).intValue();
                } else if (context.isDebug()) {
                    ExpressionContext.getLogger().log(Log.WARN, "only numbers are allowed to access an array, but '" + op2 + "' was provided, use 0.", null);
                }
                Object item = ExpressionUtils.safeArrayGet(op1.value, i);
                resultValue = new Value(item);
            } else if (op1.value instanceof Map) {// Map access
                if (null != op2 && op2.value != null) {
                    Object item = ((Map) op1.value).get(op2.value);
                    resultValue = new Value(item);
                } else {
                    resultValue = new Value(null);
                }
            } else if (op1.value instanceof String) {// String charAt
                // not support, use charAt instead
                i = 0;
                if (null != op2 && op2.value instanceof Number && TemplateExpressionUtil.isInteger((Number) op2.value)) {
                    i = ((Number) op2.value).intValue();
                } else if (context.isDebug()) {
                    ExpressionContext.getLogger().log(Log.WARN, "only numbers are allowed to access charAt, but '" + op2 + "' was provided, use 0.", null);
                }
                // The index is bounds-checked first: "ab"[5] or a negative index yields a Value
                // wrapping null instead of a character.
                if (i < 0 || i >= ((String) op1.value).length()) {
                    resultValue = new Value(null);
                } else {
                    Object item = ((String) op1.value).charAt(i);
                    resultValue = new Value(String.valueOf(item));
                }
            } else {
                if (context.isDebug()) {
                    ExpressionContext.getLogger().log(Log.WARN, "[] Operator can not be used on instance of '" + (op1.value != null ? op1.value.getClass().getName() : "null") + "'.", null);
                }
                return null;
            }
            return resultValue;
        } else if (opInt == 75 || opInt == 84) {// == ===
            if (op1 != null && op1.value instanceof Number && Double.compare(toDouble((Number) op1.value, reporter), 0) == 0 && (op2 == null || op2.value == null)) {
                return new Value(true, boolean.class);
            }
            if (op2 != null && op2.value instanceof Number && Double.compare(toDouble((Number) op2.value, reporter), 0) == 0 && (op1 == null || op1.value == null)) {
                return new Value(true, boolean.class);
            }
            resultValue = new Value(ExpressionUtils.isEquals(op1, op2, context.getVersion()));
            return resultValue;
        } else if (opInt == 76 || opInt == 85) {// != !==
            // Codes 76 and 85 likewise treat != and !== alike.
            resultValue = new Value(!ExpressionUtils.isEquals(op1, op2, context.getVersion()));
            return resultValue;
        } else if (opInt == 70 && (op1 == null || op1.value instanceof String || op2 == null || op2.value instanceof String)) {
            // plus with String support
            String str = TemplateExpressionUtil.valueToString(op1) + TemplateExpressionUtil.valueToString(op2);
            resultValue = new Value(str);
            return resultValue;
        } else if (opInt == 81) {// &&
            boolean result = ExpressionUtils.booleanValue(op1) && ExpressionUtils.booleanValue(op2);
            resultValue = new Value(result);
            return resultValue;
        } else if (opInt == 82) {// ||
            boolean result = ExpressionUtils.booleanValue(op1) || ExpressionUtils.booleanValue(op2);
            resultValue = new Value(result);
            return resultValue;
        } else if (context.getVersion() <= 1 && (null == op1 || !(op1.value instanceof Number) || null == op2 || !(op2.value instanceof Number))) {
            // in version 2, any operands is valid other than String ref. [, String operands support + only, all other numeric operands will cast to 0
            if (context.isDebug()) {
                ExpressionContext.getLogger().log(Log.WARN, String.format("invalid operands '%s' to binary expression ('%s' and '%s')", operator, op1 == null || op1.value == null ? "null" : op1.value.getClass().getName(), op2 == null || op2.value == null ? "null" : op2.value.getClass().getName()), null);
            }
            return null;
        } else {
            // compute a * b ...
            Number n1 = (op1 != null && op1.value instanceof Number) ? (Number) op1.value : 0;
            Number n2 = (op2 != null && op2.value instanceof Number) ? (Number) op2.value : 0;
            // Returns null for codes outside 70 to 74, passing control to the comparison codes
            // below.
            resultValue = computeArithmeticByOpCode(n1, n2, context, reporter);
            if (null != resultValue) {
                return resultValue;
            }
            // > < >= <=
            i = 0;
            if (opInt == 77) {// >
                boolean result = toDouble(n1, reporter) > toDouble(n2, reporter) ? true : (i != 0);
                resultValue = new Value(result);
            } else if (opInt == 79) {// <
                boolean result = toDouble(n1, reporter) < toDouble(n2, reporter) ? true : (i != 0);
                resultValue = new Value(result);
            } else if (opInt == 78) {// >=
                boolean result = toDouble(n1, reporter) >= toDouble(n2, reporter) ? true : (i != 0);
                resultValue = new Value(result);
            } else if (opInt == 80) {// <=
                boolean result = toDouble(n1, reporter) <= toDouble(n2, reporter) ? true : (i != 0);
                resultValue = new Value(result);
            } else {
                // A code that no branch accepts stops evaluation here.
                throw new IllegalArgumentException(String.format("unknow binary operator '%d'", opInt));
            }
        }
        return resultValue;
    }

    /**
     * Arithmetic for symbol-built nodes: +, -, * and / work on doubles, while % truncates both
     * sides to int first. Every result comes back as a double Value, and null signals a
     * non-arithmetic operator.
     */
    private Value computeArithmetic(Number n1, Number n2, ExpressionContext context, TemplateReporter reporter) {
        Number result;
        if("+".equals(operator)){
            result = toDouble(n1, reporter) + toDouble(n2, reporter);
        }else if("-".equals(operator)){
            result = toDouble(n1, reporter) - toDouble(n2, reporter);
        }else if("*".equals(operator)){
            result = toDouble(n1, reporter) * toDouble(n2, reporter);
        }else if("/".equals(operator)){
            // Division by zero throws in debug; otherwise it logs and yields an int-typed 0 rather
            // than infinity, so 5 / 0 gives 0.
            if(Double.compare(0, toDouble(n2, reporter))==0){
                String msg = "should not divide with zero! exp:" + this.toString();
                if (context.isDebug()) {
                    throw new IllegalArgumentException(msg);
                } else {
                    ExpressionContext.getLogger().log(Log.WARN, msg, null);
                    return new Value(0, int.class);
                }
            }
            result = toDouble(n1, reporter) / toDouble(n2, reporter);
        }else if("%".equals(operator)){
            // Truncation happens before the zero test, so 5 % 0.5 counts as modulo by zero, and
            // 7.9 % 3 computes 7 % 3 = 1, returned as 1.0.
            int i = n2.intValue();
            if(i == 0){
                String msg = "should not mod with zero! exp:" + this.toString();
                if (context.isDebug()) {
                    throw new IllegalArgumentException(msg);
                } else {
                    ExpressionContext.getLogger().log(Log.WARN, msg, null);
                    return new Value(0, int.class);
                }
            }
            result = n1.intValue() % i;
        }else{
            return null;
        }
        return new Value(toDouble(result, reporter), double.class);
    }

    /**
     * Same rules as computeArithmetic keyed by codes 70 to 74, except that % truncates with
     * longValue, so operands beyond int range keep their value: 5000000000 % 7 gives 2.
     */
    private Value computeArithmeticByOpCode(Number n1, Number n2, ExpressionContext context, TemplateReporter reporter) {
        Number result;
        if (opInt == 70) {// +
            result = toDouble(n1, reporter) + toDouble(n2, reporter);
        } else if (opInt == 71) {// -
            result = toDouble(n1, reporter) - toDouble(n2, reporter);
        } else if (opInt == 72) {// *
            result = toDouble(n1, reporter) * toDouble(n2, reporter);
        } else if (opInt == 73) {// /
            if (Double.compare(0, toDouble(n2, reporter)) == 0) {
                String msg = "should not divide with zero! exp:" + this.toString();
                if (context.isDebug()) {
                    throw new IllegalArgumentException(msg);
                } else {
                    ExpressionContext.getLogger().log(Log.WARN, msg, null);
                    return new Value(0, int.class);
                }
            }
            result = toDouble(n1, reporter) / toDouble(n2, reporter);
        } else if (opInt == 74) {// %
            // A divisor strictly between -1 and 1 truncates to 0 and is treated as modulo by zero.
            long i = n2.longValue();
            if (i == 0) {
                String msg = "should not mod with zero! exp:" + this.toString();
                if (context.isDebug()) {
                    throw new IllegalArgumentException(msg);
                } else {
                    ExpressionContext.getLogger().log(Log.WARN, msg, null);
                    return new Value(0, int.class);
                }
            }
            result = n1.longValue() % i;
        } else {
            return null;
        }
        return new Value(toDouble(result, reporter), double.class);
    }

    /**
     * Wraps ValueUtils.doubleValue. A CastDoubleException is reported with both operand texts
     * through the reporter, or logged when there is none, and the number then counts as 0; any
     * other failure propagates.
     */
    private double toDouble(Number n, TemplateReporter reporter) {
        try {
            return ValueUtils.doubleValue(n);
        } catch (Throwable t) {
            if (t instanceof ValueUtils.CastDoubleException) {
                // 记录错误
                String op1 = operands1.toString();
                String op2 = operands2.toString();
                if (null != reporter) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("exp", this.toString());
                    data.put("op1", op1);
                    data.put("op2", op2);
                    // The data map carries the whole expression and each operand's text alongside
                    // the fixed event names.
                    reporter.report("mtBizResport", "double_cast_exception", data);
                } else {
                    ExpressionContext.getLogger().log(Log.ERROR, "double_cast_exception: exp=" + this.toString() + " op1=" + op1 + " op2=" + op2, t);
                }
                return 0d;
            } else {
                throw t;
            }
        }
    }

    @Override
    public String toString() {
        // Nodes built from a code have no symbol, so it is recovered from the code.
        String operator = this.operator != null ? this.operator : operatorSymbolOf(opInt);
        if("[".equals(operator)){
            // Indexing prints as a[b] with no spaces or parentheses.
            return String.format(Locale.US, "%s[%s]", this.operands1, this.operands2);
        }
        int precedence = operatorPrecedence.get(operator);
        // Each operand goes through operandToString, so parentheses appear only where precedence
        // or associativity needs them, as in a * (b + c).
        return String.format(Locale.US, "%s %s %s", operandToString(precedence, false, this.operands1), operator, operandToString(precedence, true, this.operands2));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BinaryExpressionNode) {
            BinaryExpressionNode other = (BinaryExpressionNode) obj;
            // Without a symbol or both operands there is nothing to compare, so identity decides;
            // structural equality needs operator strings on both sides.
            if (null == operator || null == operands1 || null == operands2) {
                return super.equals(obj);
            }
            return operator.equals(other.operator) && operands1.equals(other.operands1) && operands2.equals(other.operands2);
        }
        return super.equals(obj);
    }

    /**
     * Parenthesizes a child binary node that binds looser than its parent, never one that binds
     * tighter, and on a tie only when it is the right operand: (a - b) - c prints a - b - c, while
     * a - (b - c) keeps its parentheses. Conditional expressions are always wrapped.
     */
    private static String operandToString(int precedence, boolean rightHand, ExpressionNode operand) {
        if(operand instanceof BinaryExpressionNode){
            BinaryExpressionNode subNode = (BinaryExpressionNode) operand;
            // deal with a[b]
            if (subNode.opInt == 83 || "[".equals(subNode.operator)){
                return subNode.toString();
            }
            int precedence2 = operatorPrecedence.get(subNode.opInt != -1 ? operatorSymbolOf(subNode.opInt) : subNode.operator);
            if(precedence2 < precedence){
                return String.format(Locale.US, "(%s)", subNode.toString());
            }else if(precedence2 > precedence){
                return subNode.toString();
            }else{
                return rightHand ? String.format(Locale.US, "(%s)", subNode.toString()) : subNode.toString();
            }
        }else if(operand instanceof ConditionalExpressionNode){
            return String.format(Locale.US, "(%s)", operand.toString());
        }
        return operand.toString();
    }

    /**
     * Codes 70 to 85 must match operatorSymbolOf and the literal codes tested in
     * computeWithOpCode, computeArithmeticByOpCode and operandToString; -1 marks a symbol outside
     * this set.
     */
    private static int operatorCodeOf(String operator) {
        switch (operator) {
            case "+":
                return 70;
            case "-":
                return 71;
            case "*":
                return 72;
            case "/":
                return 73;
            case "%":
                return 74;
            case "==":
                return 75;
            case "!=":
                return 76;
            case ">":
                return 77;
            case ">=":
                return 78;
            case "<":
                return 79;
            case "<=":
                return 80;
            case "&&":
                return 81;
            case "||":
                return 82;
            case "[":
                return 83;
            case "===":
                return 84;
            case "!==":
                return 85;
        }
        return -1;//invalid opt
    }

    /**
     * Inverse of operatorCodeOf; an unknown code maps to an empty string.
     */
    private static String operatorSymbolOf(int op) {
        switch (op) {
            case 70:
                return "+";
            case 71:
                return "-";
            case 72:
                return "*";
            case 73:
                return "/";
            case 74:
                return "%";
            case 75:
                return "==";
            case 76:
                return "!=";
            case 77:
                return ">";
            case 78:
                return ">=";
            case 79:
                return "<";
            case 80:
                return "<=";
            case 81:
                return "&&";
            case 82:
                return "||";
            case 83:
                return "[";
            case 84:
                return "===";
            case 85:
                return "!==";
            default:
                return "";
        }
    }
}
