/*
 * Resolves a path segment on a Map source as a key, returning its value, or null when the key is
 * absent.
 */
package com.lorrezo.android.mist.core.internal;

import java.util.Map;

class MapValueResolver implements ValueResolver {

    @Override
    public boolean canResolve(Object source, Class<?> clazz, String property) {
        return source instanceof Map;
    }

    @Override
    public Object resolve(Object source, Class<?> clazz, String property) {

        Map sourceMap = (Map) source;
        // A key mapped to null and a missing key both yield null.
        if (sourceMap.containsKey(property)) {
            return sourceMap.get(property);
        }

        return null;
    }
}
