package com.lorrezo.android.mist.flex.bytecode;

/**
 * A resolved key and value of a binary template's notification.
 */
public class Entry {
    private final Object key;
    private final Object value;

    /**
     * Holds resolved objects, where Pair holds only value-list indexes.
     */
    public Entry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
