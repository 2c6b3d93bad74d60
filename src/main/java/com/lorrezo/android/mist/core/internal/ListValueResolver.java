/*
 * Resolves a path segment on a List source as an index, returning the element, or null for an
 * index outside 0 to size minus 1.
 */
package com.lorrezo.android.mist.core.internal;

import java.util.List;

class ListValueResolver implements ValueResolver {

    @Override
    public boolean canResolve(Object source, Class<?> clazz, String property) {
        return source instanceof List;
    }

    @Override
    public Object resolve(Object source, Class<?> clazz, String property) {
        List sourceList = (List) source;
        if (sourceList == null) {
            return null;
        }
        // A non-numeric property throws NumberFormatException to the caller.
        int index = Integer.parseInt(property);
        int size = sourceList.size();
        if (index >= 0 && index < size) {
            return sourceList.get(index);
        } else {
            return null;
        }
    }
}
