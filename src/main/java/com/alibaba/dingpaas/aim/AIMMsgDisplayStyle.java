package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 消息展示样式
 */
public enum AIMMsgDisplayStyle {

    /**
     * There is no unknown entry, so forValue(0), or any code outside 1 to 3, returns null.
     */
    DISPLAY_STYLE_USER(1),
    DISPLAY_STYLE_SYSTEM(2),
    DISPLAY_STYLE_CUSTOM(3)
    ;

    final private int value;

    AIMMsgDisplayStyle(int value) {
        this.value = value;
    }

    /**
     * Codes must stay unique, or forValue maps back to the wrong constant.
     */
    private final static java.util.Map<Integer, AIMMsgDisplayStyle> ValueToEnumMap = new java.util.HashMap<Integer, AIMMsgDisplayStyle>();
    static {
        for (AIMMsgDisplayStyle typeEnum: java.util.EnumSet.allOf(AIMMsgDisplayStyle.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMMsgDisplayStyle forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
