package com.lorrezo.android.mist.flex.border;

/**
 * A view or drawable that draws the node's border and rounded corners.
 */
public interface IBorderProvider {
    /**
     * Widths and colors are given per edge as parallel arrays.
     */
    void setBorder(int[] width, int[] color, boolean specified, BorderStyle borderStyle, boolean flag);

    void setRoundedRadius(float[] radii);

    void clearBorder();
}
