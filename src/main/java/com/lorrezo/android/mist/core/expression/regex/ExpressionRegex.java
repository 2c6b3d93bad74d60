/*
 * Keeps one lazily created shared instance, guarded by a lock, whose compiled pattern matches each
 * `${...}` span non-greedily, so `${a}${b}` gives two matches rather than one.
 */
package com.lorrezo.android.mist.core.expression.regex;

import java.util.regex.Pattern;

public class ExpressionRegex {

    private static ExpressionRegex instance;
    private final static Object lock = new Object();
    public final Pattern regex = Pattern.compile("\\$\\{.*?\\}");

    private ExpressionRegex() {

    }

    public static ExpressionRegex getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ExpressionRegex();
            }
        }
        return instance;
    }

}
