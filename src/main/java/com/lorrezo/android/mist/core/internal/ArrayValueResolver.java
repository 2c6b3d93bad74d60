/*
 * Resolves a path segment on an array source as an index, returning the element, or null for a
 * null source or an out-of-range index.
 */
package com.lorrezo.android.mist.core.internal;

import java.lang.reflect.Array;

class ArrayValueResolver implements ValueResolver {

    @Override
    public boolean canResolve(Object source, Class<?> clazz, String property) {
        return clazz.isArray();
    }

    @Override
    public Object resolve(Object source, Class<?> clazz, String property) {
        if (source == null) {
            return null;
        }
        // A non-numeric property throws NumberFormatException, which is not caught here.
        int index = Integer.parseInt(property);
        int length = Array.getLength(source);
        if (index >= 0 && index < length) {
            return Array.get(source, index);
        } else {
            return null;
        }
    }
}
