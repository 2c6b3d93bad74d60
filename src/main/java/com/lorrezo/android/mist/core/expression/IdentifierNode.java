/*
 * Resolves a bare name to a variable in the expression context and, through static helpers,
 * resolves class names with a cache.
 */
package com.lorrezo.android.mist.core.expression;

import java.util.HashMap;

public class IdentifierNode implements ExpressionNode {

    String identifier;

    IdentifierNode(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public Value compute(ExpressionContext context) {
        // A missing key and a key bound to null both give a fresh Value holding null, never a null
        // reference.
        Value value;
        if (context.containsKey(identifier)) {
            value = context.valueForKey(identifier);
        } else {
            value = null;
        }
        if (value != null && value.value != null) {
            return value;
        } else {
            return new Value(null);
        }
    }

    @Override
    public String toString() {
        return identifier;
    }

    private static HashMap<String, Class> classCache = new HashMap<String, Class>();
    /**
     * Same as classForNameThrow but logs any failure at level 6 and returns null.
     */
    public static Class classForName(String name){
        try {
            return classForNameThrow(name);
        }catch (Throwable t){
            ExpressionContext.getLogger().log(6, "error occur while load class.", t);
            return null;
        }
    }
    /**
     * Tries the name as given and then with java.lang. prefixed, so "Integer" resolves to
     * java.lang.Integer. Successful lookups are cached under the name asked for; when both
     * attempts fail the ClassNotFoundException propagates and nothing is cached.
     */
    public static Class classForNameThrow(String name)  throws ClassNotFoundException {
        Class clazz = classCache.get(name);
        if (clazz == null) {
            try {
                clazz = Class.forName(name);
            } catch (ClassNotFoundException e) {
                String clzName = "java.lang." + name;
                clazz = Class.forName(clzName);
            }
            classCache.put(name, clazz);
        }
        return clazz;
    }
    /**
     * Equal when the identifiers match; a null identifier falls back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IdentifierNode && null != identifier) {
            return identifier.equals(((IdentifierNode) obj).identifier);
        }
        return super.equals(obj);
    }
}
