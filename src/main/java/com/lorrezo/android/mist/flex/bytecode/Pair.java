package com.lorrezo.android.mist.flex.bytecode;

/**
 * A key and a value, both indexes into the template's value list.
 */
public class Pair {
    /**
     * Both ints are value-list indexes; resolve them before use.
     */
    int key;
    int value;

    public int getKeyIdx() {
        return key;
    }

    public int getValueIdx() {
        return value;
    }
}
