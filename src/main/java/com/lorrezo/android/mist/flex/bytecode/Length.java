package com.lorrezo.android.mist.flex.bytecode;

/**
 * A length of a binary template: a unit code and its size; obj caches the converted dimension.
 */
public class Length {
    /**
     * size is read by its unit; obj stays null until it is set.
     */
    public byte unit;
    public double size;
    public Object obj;
}
