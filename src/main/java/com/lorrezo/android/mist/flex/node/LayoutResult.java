/*
 * Holds one node's computed layout: position, size, margin, visibility and line indexes. The
 * constructor unpacks these from a flat float array and shifts the position by the parent's
 * leading padding. Right and bottom are derived from position plus size, and their setters move
 * the position while keeping the size.
 */
package com.lorrezo.android.mist.flex.node;

public class LayoutResult {
    /**
     * Index 0 is left and index 1 is top.
     */
    public float[] position = {0, 0};

    public float[] size = {0, 0};

    public boolean visible = true;

    public int line = 0;

    public int lines = 0;

    public float[] margin = {0, 0, 0, 0};

    /**
     * The constructor never fills padding, so it stays zero unless code in this package sets it.
     */
    float[] padding = {0, 0, 0, 0};

    public LayoutResult() {
    }

    /**
     * values[0..1] : position
     * values[2..3] : size
     * values[4..7] : margin
     * values[8]    : visible
     * values[9]    : lines
     * values[10]   : line
     */
    public LayoutResult(float[] values, float[] parentPadding) {
        // A non-null values array needs at least 11 entries, or the copies and reads below throw.
        if (values != null) {
            System.arraycopy(values, 0, position, 0, 2);
            System.arraycopy(values, 2, size, 0, 2);

            System.arraycopy(values, 4, margin, 0, 4);

            // Rounded rather than truncated: 0.6 rounds to 1 and is visible, 0.4 rounds to 0 and
            // is hidden.
            visible = Math.round(values[8]) > 0;

            this.lines = Math.round(values[9]);
            this.line = Math.round(values[10]);
        }
        // Only the first two padding entries are used. For example, position (10, 5) with parent
        // padding (4, 2) becomes (14, 7).
        if (parentPadding != null) {
            position[0] += parentPadding[0];
            position[1] += parentPadding[1];
        }
    }

    public float getLeft() {
        return position[0];
    }

    public float getTop() {
        return position[1];
    }

    public float getRight() {
        return position[0] + size[0];
    }

    public float getBottom() {
        return position[1] + size[1];
    }

    public void setLeft(float left) {
        position[0] = left;
    }

    public void setTop(float top) {
        position[1] = top;
    }

    /**
     * Keeps the width: with size[0] = 30, setRight(100) sets left to 70.
     */
    public void setRight(float right) {
        position[0] = right - size[0];
    }

    public void setBottom(float bottom) {
        position[1] = bottom - size[1];
    }

}
