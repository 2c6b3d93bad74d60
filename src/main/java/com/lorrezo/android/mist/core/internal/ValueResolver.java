package com.lorrezo.android.mist.core.internal;

/**
 * Reads a property from a data object of some kind (map, list, array, bean).
 */
public interface ValueResolver {
    boolean canResolve(Object source, Class<?> clazz, String property);

    /**
     * Takes the same three arguments that canResolve was asked about.
     */
    Object resolve(Object source, Class<?> clazz, String property);
}
