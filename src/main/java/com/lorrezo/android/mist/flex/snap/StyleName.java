/*
 * Expands a shorthand style name into its four per-side names, used when styles are flattened.
 * Margin, padding and the two border rows are ordered left, top, right, bottom, and corner-radius
 * goes clockwise from top-left.
 */
package com.lorrezo.android.mist.flex.snap;

public class StyleName {
    public static final String [][]SPLIT_NAME = {
            { "margin-left", "margin-top", "margin-right", "margin-bottom" },
            { "padding-left", "padding-top", "padding-right", "padding-bottom" },
            { "border-left-width", "border-top-width", "border-right-width", "border-bottom-width"},
            { "border-left-color", "border-top-color", "border-right-color", "border-bottom-color"},
            { "corner-radius-top-left", "corner-radius-top-right", "corner-radius-bottom-right", "corner-radius-bottom-left"}
    };

    /**
     * Returns the shared row itself, not a copy, so writing to it changes the result for every
     * later caller. Example: "padding" gives row 1, while "border" gives null.
     */
    public static String [] getSplitStyleNameList(String name) {
        int index = -1;
        switch (name) {
            case "margin":
                index = 0;
                break;
            case "padding":
                index = 1;
                break;
            case "border-width":
                index = 2;
                break;
            case "border-color":
                index = 3;
                break;
            case "corner-radius":
                index = 4;
                break;
        }
        // Index stays -1 for any name the switch does not list, which is reported as null.
        return index >= 0 ? SPLIT_NAME[index] : null;
    }
}
