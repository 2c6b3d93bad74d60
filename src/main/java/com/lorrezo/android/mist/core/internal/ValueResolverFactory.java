/*
 * Resolves a named field of an arbitrary object by trying resolvers in a fixed order: map, list,
 * array, then default. The first resolver whose canResolve accepts the object handles it. A null
 * object or field, or no accepting resolver, yields null.
 */
package com.lorrezo.android.mist.core.internal;

import java.util.ArrayList;
import java.util.List;

class ValueResolverFactory {

    private static List<ValueResolver> resolvers = new ArrayList<>(4);

    static {
        resolvers.add(new MapValueResolver());
        resolvers.add(new ListValueResolver());
        resolvers.add(new ArrayValueResolver());
        resolvers.add(new DefaultValueResolver());
    }

    public static Object getValue(Object object, String field) {
        if (object == null || field == null) {
            return null;
        }

        Class clazz = object.getClass();
        for (ValueResolver resolver : resolvers) {
            if (resolver.canResolve(object, clazz, field)) {
                return resolver.resolve(object, clazz, field);
            }
        }

        return null;
    }
}
