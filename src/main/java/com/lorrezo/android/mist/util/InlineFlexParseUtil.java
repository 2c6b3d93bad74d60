package com.lorrezo.android.mist.util;

import java.util.HashMap;

/**
 * Parses the W3C flex keywords of inline styles (flex-start, row-reverse...) into the same codes
 * that FlexParseUtil gives for the engine's own keywords.
 */
public class InlineFlexParseUtil {

    static final HashMap<String, Integer> sFlexDirectionMap = new HashMap<String, Integer>() {
        {
            put("row", 0);
            put("column", 1);
            put("row-reverse", 2);
            put("column-reverse", 3);
        }
    };

    static final HashMap<String, Integer> sFlexAlignMap = new HashMap<String, Integer>() {
        {
            put("auto", 0);
            put("stretch", 1);
            put("flex-start", 2);
            // The short forms start and end give the same codes as flex-start and flex-end.
            put("start", 2);
            put("center", 3);
            put("flex-end", 4);
            put("end", 4);
            put("space-between", 5);
            put("space-around", 6);
            put("baseline", 7);
        }
    };

    public static int parseFlexDirection(String direction, int defaultV) {
        // Trimmed but case-sensitive: " row " gives 0, while "Row" gives defaultV.
        Integer dir = direction != null ? sFlexDirectionMap.get(direction.trim()) : null;
        return dir != null ? dir : defaultV;
    }

    public static int parseFlexAlign(String align, int defaultV) {
        Integer alignV = align != null ? sFlexAlignMap.get(align.trim()) : null;
        return alignV != null ? alignV : defaultV;
    }
}
