/*
 * Resolves parameter values written as '@head.key' references into strings read from a
 * PrefetchContext. It handles a single value or every value in a map.
 */
package com.valravel.ebai.prefetch.expression;

import com.valravel.ebai.prefetch.executor.PrefetchContext;
import com.valravel.ebai.prefetch.utility.Utility;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 解析表达式
 * 当前仅支持一级键值属性，如：@query.shopId
 */
public class Expression {

    // QUERY 表达式头部 如：@query.shopId
    public static final String QUERY = "query";
    // APP 表达式头部 如：@app.sitename
    public static final String APP = "app";
    // login 代表登录信息
    public static final String LOGIN = "login";

    public static String computeExpression(String expression, PrefetchContext context) throws UnsupportedOperationException {
        String newVal = expression;
        if (expression != null && expression.startsWith("@")) {
            int index = expression.indexOf(".");
            if (index != -1) {
                String contextType = expression.substring(1, index);
                String key = expression.substring(index + 1);
                // query is matched ignoring case, but app and login must be lower case, and both
                // of those read the local params.
                if (QUERY.equalsIgnoreCase(contextType)) {
                    newVal = context.getQueryParams().get(key);
                } else if (APP.equals(contextType) || LOGIN.equals(contextType)) {
                    newVal = context.getLocalParams().get(key);
                } else {
                    throw new UnsupportedOperationException(String.format(Locale.US, "不支持的表达式语法:%s", expression));
                }
                Utility.d("@%s.%s=%s", contextType, key, newVal);
            }
        }
        return newVal;
    }

    /**
     * Returns a new HashMap with the same keys and resolved values, or an empty one for null or
     * empty input; a single unsupported expression throws and aborts the whole map.
     */
    public static Map<String, String> computeExpression(Map<String, String> expressionMap, PrefetchContext context) throws UnsupportedOperationException {
        HashMap<String, String> expressions = new HashMap<>();
        if (expressionMap != null && !expressionMap.isEmpty()) {
            for (Map.Entry<String, String> expressionEntry : expressionMap.entrySet()) {
                expressions.put(expressionEntry.getKey(), computeExpression(expressionEntry.getValue(), context));
            }
        }
        return expressions;
    }
}
