/*
 * Holds a configuration map's attributes as ordered entries whose string values are pre-parsed
 * into expression nodes, and computes them into plain values against an ExpressionContext.
 * Construction runs parse, which copies each map into a LinkedHashMap, recurses into nested maps
 * and hands strings to parseValue. compute then walks the entries in order, evaluating each one
 * and pushing the result into the context under its key, so later entries can refer to earlier
 * ones. Once all entries are done, it pops every key.
 */
package com.lorrezo.android.mist.core.bind.cfgattr;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.core.expression.ExpressionNode;
import com.lorrezo.android.mist.core.expression.ExpressionParser;
import com.lorrezo.android.mist.core.expression.Value;
import com.lorrezo.android.mist.core.expression.regex.ExpressionRegex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

/**
 * attribute set model
 */
public class AttributeSet extends ArrayList<Map.Entry<String, Object>> {

    public AttributeSet() {
        super();
    }

    /**
     * Keeps one entry per parsed key, in the source map's iteration order.
     */
    public AttributeSet(Map attributes) {
        super();
        for (Map.Entry<String, Object> entry : parse((Map<String, Object>) attributes, null).entrySet()) {
            add(entry);
        }
    }

    /**
     * Each Map in the list is parsed and appended in turn, and other items are ignored; a key
     * found in several maps gives several entries.
     */
    public AttributeSet(List attributeList) {
        super();
        for (Object attributes : attributeList) {
            if (attributes instanceof Map) {
                appendMap((Map) attributes);
            }
        }
    }

    private void appendMap(Map attributes) {
        for (Map.Entry<String, Object> entry : parse((Map<String, Object>) attributes, null).entrySet()) {
            add(entry);
        }
    }

    private Map<String, Object> parse(Map<String, Object> attrs, Map<String, Object> parseAttrs) {
        // Every call here passes null, so each level gets a fresh LinkedHashMap that keeps the
        // source order compute relies on.
        if (parseAttrs == null) {
            parseAttrs = new LinkedHashMap<String, Object>();
        }
        for (Map.Entry<String, Object> entry : attrs.entrySet()) {
            if (entry.getValue() instanceof Map) {
                parseAttrs.put(entry.getKey(), parse((Map<String, Object>) entry.getValue(), null));
            } else if (entry.getValue() instanceof String) {
                // A string becomes an expression node or a list of text and nodes, or stays as
                // text; values of other types are kept unchanged.
                parseAttrs.put(entry.getKey(), parseValue(((String) entry.getValue())));
            } else {
                parseAttrs.put(entry.getKey(), entry.getValue());
            }
        }
        return parseAttrs;
    }

    public Map<String, Object> compute(ExpressionContext context) {
        return compute(context, this);
    }


    /**
     * Entries are evaluated in list order because each result is pushed as a variable before the
     * next entry is computed; when a key repeats, the later value replaces the earlier one in the
     * returned map.
     */
    private Map<String, Object> compute(ExpressionContext context, List<Map.Entry<String, Object>> entryList) {
        Map<String, Object> ret = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : entryList) {
            if (entry.getValue() instanceof List) {
                // Mixed text is rebuilt by appending the literal pieces and each node's value; a
                // node that yields null adds nothing.
                StringBuilder sb = new StringBuilder();
                for (Object item : (List<Object>) entry.getValue()) {
                    if (item instanceof String) {
                        sb.append(item);
                    } else if (item instanceof ExpressionNode) {
                        Value value = ((ExpressionNode) item).compute(context);
                        sb.append(value != null ? value.value : "");
                    }
                }
                ret.put(entry.getKey(), sb.toString());
                context.pushVariableWithKey(entry.getKey(), sb.toString());
            } else if (entry.getValue() instanceof Map) {
                // Nested maps are computed with their own pushes and pops, so their keys are
                // visible only inside that nested pass; the resulting map is then pushed under the
                // outer key.
                Map<String, Object> val = compute(context, new ArrayList<Map.Entry<String, Object>>(((Map) entry.getValue()).entrySet()));
                ret.put(entry.getKey(), val);
                context.pushVariableWithKey(entry.getKey(), val);
            } else if (entry.getValue() instanceof ExpressionNode) {
                Object ob = "";
                Value val = ((ExpressionNode) entry.getValue()).compute(context);
                // Primitive and boxed numbers, characters and booleans keep their type, and any
                // other value becomes its string form; a null result stays the empty string.
                if (val != null && val.value != null) {
                    if (val.type == Integer.TYPE
                            || val.type == Long.TYPE
                            || val.type == Short.TYPE
                            || val.type == Byte.TYPE
                            || val.type == Character.TYPE
                            || val.type == Double.TYPE
                            || val.type == Float.TYPE
                            || val.type == Boolean.TYPE) {
                        ob = val.value;
                    } else if (val.type == Integer.class
                            || val.type == Long.class
                            || val.type == Short.class
                            || val.type == Byte.class
                            || val.type == Character.class
                            || val.type == Double.class
                            || val.type == Float.class
                            || val.type == Boolean.class) {
                        ob = val.value;
                    } else {
                        ob = String.valueOf(val.value);
                    }
                }
                ret.put(entry.getKey(), ob);
                context.pushVariableWithKey(entry.getKey(), ob);
            } else {
                ret.put(entry.getKey(), entry.getValue());
                context.pushVariableWithKey(entry.getKey(), entry.getValue());
            }
        }

        // Each key is popped once per entry, matching the one push made for it above.
        for (Map.Entry<String, Object> entry : entryList) {
            context.popVariableWithKey(entry.getKey());
        }

        return ret;
    }


    private Object parseValue(String value) {
        // A value that holds no regex match stays a plain string.
        Matcher matcher = ExpressionRegex.getInstance().regex.matcher(value);
        if (matcher.find()) {
            // When one match covers the whole value it becomes a single node, parsed from the text
            // between the match's first two characters and its last one.
            if (matcher.start() == 0 && matcher.end() == value.length()) {
                return ExpressionParser.parse(value.substring(2, value.length() - 1));
            } else {
                // Otherwise the value becomes a list of the literal text around and between
                // matches, with each match parsed into a node. last marks where the text after the
                // previous match begins, and any text after the final match is added before
                // leaving the loop.
                ArrayList<Object> list = new ArrayList<Object>();
                int last = 0;
                MatchResult matchResult;
                do {
                    matchResult = matcher.toMatchResult();
                    int start = matchResult.start();
                    int end = matchResult.end();
                    if (start > last) {
                        list.add(value.substring(last, start));
                    }
                    list.add(ExpressionParser.parse(value.substring(start + 2, end - 1)));
                    if (matcher.find()) {
                        last = end;
                    } else {
                        if (end < value.length()) {
                            list.add(value.substring(end));
                        }
                        break;
                    }
                } while (true);
                return list;
            }
        } else {
            return value;
        }
    }
}
