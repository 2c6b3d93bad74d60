/*
 * Turns a braced attribute string such as {a=1,b={c=2},d=3} into a map of keys to values, with a
 * nested sub-map for each braced group. parseContent splits the top level into flat and braced
 * segments, and parseAttributes splits each segment on commas and '=' and recurses into braces.
 * parseValue then turns each value into one of these: a literal, an Expression lookup against the
 * root object, a negation, a ternary choice, a concatenation or an operator expression. For
 * operator expressions, findOperator cuts the text into OperatorBlocks, appendResolved substitutes
 * the variables and Expression.evaluate gets the resulting text. Results accumulate in one map
 * across calls.
 */
package com.lorrezo.android.mist.core.bind;

import android.text.TextUtils;

import com.lorrezo.android.mist.core.internal.Expression;

import java.util.ArrayList;
import java.util.HashMap;

public class XmlAttributeParser {
    /**
     * The object every $-expression is resolved against through Expression.getValue; parseTernary
     * returns null when it is null.
     */
    private Object rootObject;
    /**
     * Filled by parseContent; repeated calls add to the same map, and a repeated key keeps the
     * last value put.
     */
    private HashMap<String, Object> bindAttributeMap = new HashMap<String, Object>();

    public XmlAttributeParser(Object rootObject) {
        this.rootObject = rootObject;
    }

    public HashMap<String, Object> getBindAttributeMap() {
        return bindAttributeMap;
    }

    public boolean isEmpty() {
        return bindAttributeMap.isEmpty();
    }

    /**
     * Expects the whole string wrapped in one outer pair of characters: start begins at 1 and the
     * tail stops one before the end, so both are skipped. Traced on {a=1,b={c=2},d=3}: the '{' at
     * 7 and the comma at 4 give "a=1" and start 5; the '}' at 11 gives "b={c=2}" and start 13; no
     * '{' follows, so the tail "d=3" is added.
     */
    public void parseContent(String attrs) {
        //一级拆分
        ArrayList<String> firstLevels = new ArrayList<String>();
        int start = 1;
        int uz = 0;
        while (true) {
            uz = attrs.indexOf('{', uz + 1);
            if (uz > 0) {
                // Flat attributes between start and the last comma before this brace form their
                // own segment; when that comma is at or before start there is none.
                int pz = attrs.lastIndexOf(',', uz);
                if (pz > start) {
                    firstLevels.add(attrs.substring(start, pz));
                    start = pz + 1;
                }
                // The segment runs through the first '}' after the '{', and start jumps two places
                // to skip the '}' and the comma after it.
                int uy = attrs.indexOf('}', uz + 1);
                if (uy > 0) {
                    firstLevels.add(attrs.substring(start, uy + 1));
                    start = uy + 2;
                }
            } else {
                break;
            }
        }
        if (start < attrs.length() - 1) {
            firstLevels.add(attrs.substring(start, attrs.length() - 1));
        }
        //二级拆分
        for (String attributes : firstLevels) {
            parseAttributes(attributes, bindAttributeMap);
        }

    }

    /**
     * parse attributes to hashmap
     */
    private void parseAttributes(String attributes, HashMap<String, Object> bindAttributeMap) {
        // A '{' after the key marks a group: the text inside the outer braces fills a new sub-map,
        // and the key ends one character before the '{' so the '=' is dropped, e.g. b={c=2} stores
        // b -> {c -> "2"}.
        int uz = attributes.indexOf('{');
        if (uz > 0) {
            HashMap<String, Object> subBindMap = new HashMap<String, Object>();
            parseAttributes(attributes.substring(uz + 1, attributes.length() - 1), subBindMap);
            bindAttributeMap.put(attributes.substring(0, uz - 1).trim(), subBindMap);
            return;
        }
        // Pairs with no '=' past the first character, or with a blank value, are skipped.
        for (String value : attributes.split(",")) {
            int lz = value.indexOf('=');
            if (lz > 0) {
                String val = value.substring(lz + 1).trim();
                if (!TextUtils.isEmpty(val)) {
                    bindAttributeMap.put(value.substring(0, lz).trim(), parseValue(val));
                }
            }

        }

    }

    /**
     * 解析绑定的属性值
     */
    private Object parseValue(String val) {
        //解析表达式
        if (val.charAt(0) == '$') {
            // A leading "$!" negates: the text after those two characters is looked up, and the
            // result is true when that value is falsy.
            if (val.length() > 2 && val.charAt(1) == '!') {
                return isFalsy(Expression.getValue(rootObject, val.substring(2)));
            }
            // A '?' past the first character of a value longer than three characters makes it a
            // ternary, e.g. "$ok?yes:no".
            int var = val.length() > 3 ? val.indexOf('?') : -1;
            if (var > 0) {
                return parseTernary(val, var, rootObject, false);
            }
            return Expression.getValue(rootObject, val);
        } else if (val.charAt(0) == '^') {
            return parseConcatenation(val);
        }
        return val;
    }

    /**
     * parse Bound Value, the leading character is dropped first
     * <br>-- value
     * <br>-- $<expression>
     */
    private Object parseBoundValue(String val) {
        // Called with the '^'-prefixed text, so the first character is removed first; unlike
        // parseValue, conditions and plain values here go through evaluateOperators, so they may
        // contain operators.
        val = val.substring(1);
        if (val.startsWith("$")) {
            if (val.length() > 2 && val.charAt(1) == '!') {
                return isFalsy(evaluateOperators(val.substring(2)));
            }
            int var = val.length() > 3 ? val.indexOf('?') : -1;
            if (var > 0) {
                return parseTernary(val, var, rootObject, true);
            }
            return evaluateOperators(val);
        }
        return val;
    }

    /**
     * parse Concatenation Value
     * <br>syntax:
     * <br>string1 + string2 + expr1+expr2 ...
     */
    private Object parseConcatenation(String val) {
        // Without a single quote the value is read as an operator expression rather than a
        // concatenation.
        if (!val.contains("'")) {
            return parseBoundValue(val);
        } else {
            // Terms are split on every '+' and trimmed. A $ term is looked up without its '$', and
            // null adds nothing; a quoted term loses its first and last character; anything else
            // is appended as written. Example: ^'Hi ' + $name with name = Bo gives "Hi Bo".
            String[] terms = val.substring(1).split("\\+");
            StringBuilder sb = new StringBuilder();
            for (String term : terms) {
                String t = term.trim();
                if (t.startsWith("$")) {
                    Object var = Expression.getValue(rootObject, t.substring(1));
                    sb.append(var != null ? String.valueOf(var) : "");
                } else if (t.startsWith("\'")) {
                    sb.append(t.substring(1, t.length() - 1));
                } else {
                    sb.append(t);
                }
            }
            return sb.toString();
        }
    }

    /**
     * evaluate Operators in condition
     */
    private Object evaluateOperators(String expr) {
        OperatorBlock[] blocks = findOperator(expr);
        if (blocks == null || blocks.length <= 0) {
            // With no operator the whole text is a single lookup.
            return Expression.getValue(rootObject, expr);
        } else {
            StringBuilder sb = new StringBuilder();
            // Block indexes count from the text left after the previous operator, so expr is cut
            // the same way findOperator cut it. Each operand is resolved with the flag of the
            // operator to its right, and the last operand with the last block's flag. Example:
            // $a>=1&&$b with a = 5 and b = true becomes 5>=1&&1 before evaluation.
            for (OperatorBlock block : blocks) {
                appendResolved(expr.substring(0, block.operatorIndex), sb, block.isBooleanOperator);
                sb.append(block.operator);
                expr = expr.substring(block.operatorIndex + block.operator.length());
            }
            appendResolved(expr, sb, blocks[blocks.length - 1].isBooleanOperator);
            return Expression.evaluate(sb.toString());
        }
    }

    /**
     * append resolvedValue and block to StringBuilder
     */
    private void appendResolved(String block, StringBuilder sb, boolean isBooleanOperation) {
        // Text before the first '$', such as an opening parenthesis, is copied unchanged.
        int var = block.indexOf('$');
        if (var < 0) {
            sb.append(block);
        } else {
            sb.append(block.substring(0, var));
            String sub = block.substring(var);
            // A ')' ends the variable name; it and everything after it are copied back after the
            // value.
            int lz = sub.indexOf(')');
            if (lz < 0) {
                Object value = Expression.getValue(rootObject, sub);
                if (isBooleanOperation) {
                    // Operands of boolean operators become 0 or 1 by falsiness; other operands use
                    // the value itself, with null or the string "null" written as 0.
                    sb.append(isFalsy(value) ? "0" : "1");
                } else {
                    sb.append(value != null && !"null".equals(value) ? value : 0);
                }
            } else {
                Object value = Expression.getValue(rootObject, sub.substring(0, lz));
                if (isBooleanOperation) {
                    sb.append(isFalsy(value) ? "0" : "1");
                } else {
                    sb.append(value != null && !"null".equals(value) ? value : 0);
                }
                sb.append(sub.substring(lz));
            }
        }
    }

    /**
     * judge if the Object is falsy
     */
    private Boolean isFalsy(Object obj) {
        // Only null, false, an Integer 0 and objects whose text is empty or exactly "0.0" are
        // falsy; a string "0" or a Long 0 is not.
        if (obj == null) {
            return true;
        } else if (obj instanceof Boolean) {
            return !(Boolean) obj;
        } else if (obj instanceof Integer) {
            return ((Integer) obj).intValue() == 0;
        } else {
            String var = obj.toString();
            return TextUtils.isEmpty(var) || "0.0".equals(var);
        }
    }

    /**
     * 解析三目选择的值
     *
     * @param val 格式如 $data.hint ? hintTip : ''
     * @param uz  ?的位置索引
     */
    private Object parseTernary(String val, int uz, Object rootObject, boolean isBoolean) {
        if (rootObject == null || TextUtils.isEmpty(val)) {
            return null;
        }
        // The condition is the text before '?', passed with its '$'; in bound values it may
        // contain operators.
        Object var = isBoolean ? evaluateOperators(val.substring(0, uz)) : Expression.getValue(rootObject, val.substring(0, uz));
        String ret = null;
        String[] vals = val.substring(uz + 1).split(":");
        // The first ':'-separated branch is taken when the condition is truthy, the second
        // otherwise.
        if (!isFalsy(var)) {
            ret = vals[0];
        } else {
            ret = vals[1];
        }
        // An empty branch is returned as is, without trimming.
        if (TextUtils.isEmpty(ret)) {
            return ret;
        }
        Object result;
        ret = ret.trim();
        // A branch starting with '^' is an operator expression and one containing '$' is a lookup;
        // anything else is the trimmed literal, e.g. $ok?yes:no gives "yes" when ok is truthy.
        if (ret.length() > 1 && ret.charAt(0) == '^') {
            result = evaluateOperators(ret.substring(1));
        } else {
            result = ret.contains("$") ? Expression.getValue(rootObject, ret) : ret;
        }
        return result;
    }


    /**
     * 简单实现String布尔表达式解析
     */
    public static OperatorBlock[] findOperator(String s) {
        // Each block's index counts from the start of the text left after the previous operator,
        // not from the original string; returns null, not an empty array, when there are none.
        // Example: $a>=1&&$b gives ">=" at 2, then "&&" at 1 in "1&&$b".
        OperatorBlock block = findOperatorBlock(s, -1);
        if (block != null) {
            ArrayList<OperatorBlock> blockList = new ArrayList<OperatorBlock>();
            while (block != null) {
                blockList.add(block);
                s = s.substring(block.operatorIndex + block.operator.length());
                block = findOperatorBlock(s, -1);
            }
            return blockList.toArray(new OperatorBlock[blockList.size()]);
        } else {
            return null;
        }
    }

    /**
     * With a negative index it scans for the first operator character. Arithmetic characters
     * become single-character, non-boolean blocks; comparison and logic characters are passed back
     * in with their position so the next character can be checked.
     */
    private static OperatorBlock findOperatorBlock(final String s, int index) {
        final int len = s.length();
        if (index < 0) {
            int i = 0;
            do {
                char c = s.charAt(i);
                switch (c) {
                    case '<':
                    case '>':
                    case '=':
                    case '!':
                    case '&':
                    case '|':
                        return findOperatorBlock(s, i);
                    case '+':
                    case '-':
                    case '*':
                    case '/':
                    case '%':
                        return new OperatorBlock(String.valueOf(c), i, false);
                    default:
                        i++;
                }
            } while (i < len);
        } else {
            boolean isBooleanOperation = false;
            char second = s.charAt(index + 1);
            char first = s.charAt(index);
            // A following & or | forms a two-character boolean operator such as &&; a following <,
            // =, > or ! forms a two-character non-boolean one such as >= or !=.
            switch (second) {
                case '&':
                case '|':
                    isBooleanOperation = true;
                    break;
                case '<':
                case '=':
                case '>':
                case '!':
                    break;
                default:
                    // single-character operator; a lone '!' is a boolean negation
                    return new OperatorBlock(String.valueOf(first), index, '!' == first);
            }
            return new OperatorBlock(String.valueOf(first) + second, index, isBooleanOperation);
        }
        // Reached only when the scan finds no operator character.
        return null;
    }

    /**
     * One operator found by findOperator: its text, its position within the string it was found
     * in, and whether evaluateOperators turns the operand beside it into 0 or 1.
     */
    static class OperatorBlock {
        String operator = null;
        int operatorIndex = -1;
        boolean isBooleanOperator = false;

        OperatorBlock(String operator, int operatorIndex, boolean isBooleanOperator) {
            this.operator = operator;
            this.operatorIndex = operatorIndex;
            this.isBooleanOperator = isBooleanOperator;
        }
    }
}
