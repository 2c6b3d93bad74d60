package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 图片方向
 */
public enum AIMMsgOrientation {

    /**
     * Unknown is 0 here, unlike the -1 used by the other enums, so forValue(-1) returns null.
     */
    ORIENTATION_UNKNOWN(0),
    ORIENTATION_UP(1),
    ORIENTATION_DOWN(2),
    ORIENTATION_LEFT(3),
    ORIENTATION_RIGHT(4)
    ;

    final private int value;

    AIMMsgOrientation(int value) {
        this.value = value;
    }

    /**
     * Codes must stay unique, or forValue maps back to the wrong constant.
     */
    private final static java.util.Map<Integer, AIMMsgOrientation> ValueToEnumMap = new java.util.HashMap<Integer, AIMMsgOrientation>();
    static {
        for (AIMMsgOrientation typeEnum: java.util.EnumSet.allOf(AIMMsgOrientation.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMMsgOrientation forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
