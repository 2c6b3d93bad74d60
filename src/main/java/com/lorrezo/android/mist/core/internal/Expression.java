/*
 * Walks an object along a path such as a.b[0] by splitting on $, ., [ and ]. Each remaining token
 * is resolved against the current value through ValueResolverFactory, and the walk stops with null
 * as soon as a step yields null.
 */
package com.lorrezo.android.mist.core.internal;

import android.text.TextUtils;

import java.util.StringTokenizer;

/**
 * 按路径取值的公共类
 */
public class Expression {

    private static final String DELIMITERS = "$.[]";

    public static Object getValue(Object source, String path) {
        if (source == null) {
            return null;
        }

        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Delimiters are returned as one-character tokens and skipped below, so "list[2].name"
        // resolves list, then 2, then name.
        StringTokenizer tokenizer = new StringTokenizer(path, DELIMITERS, true);
        Object cur = source;
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (token.length() == 1 && DELIMITERS.indexOf(token.charAt(0)) >= 0) {
                continue;
            }

            cur = ValueResolverFactory.getValue(cur, token);
            if (cur == null) {
                break;
            }
        }

        return cur;
    }

    public static Object evaluate(String expr) {
        return null;
    }
}
