package com.lorrezo.android.mist.flex.bytecode;

/**
 * The constant table of a binary template: each value with its type code.
 */
public class BCValueList {
    /**
     * Parallel arrays of one size; pos must be in range for both.
     */
    public final short[] types;
    public final Object[] values;

    public BCValueList(int size) {
        types = new short[size];
        values = new Object[size];
    }

    public int valueTypeAt(int pos) {
        return types[pos];
    }

    public Object valueAt(int pos) {
        return values[pos];
    }
}
