package com.lorrezo.android.mist.flex.bytecode;

import java.util.HashMap;

/**
 * Style classes of a binary template, by class name.
 */
public class StyleSheet {
    private final HashMap<String, Pair[]> classes;

    public StyleSheet(int size) {
        // At least 1, so a zero or negative size still builds the map.
        classes = new HashMap<>(Math.max(size, 1));
    }

    public void put(String name, Pair[] pairs) {
        classes.put(name, pairs);
    }

    /**
     * Null for an unknown class name.
     */
    public Pair[] getClassItem(String name) {
        return classes.get(name);
    }
}
