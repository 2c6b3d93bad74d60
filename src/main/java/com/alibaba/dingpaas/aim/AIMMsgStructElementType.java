package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 结构化消息元素类型
 */
public enum AIMMsgStructElementType {

    ELEMENT_TYPE_UNKNOWN(0),
    ELEMENT_TYPE_TEXT(1),
    ELEMENT_TYPE_UID(2),
    ELEMENT_TYPE_AT(3)
    ;

    final private int value;

    AIMMsgStructElementType(int value) {
        this.value = value;
    }

    /**
     * Filled once from all four constants; forValue returns ELEMENT_TYPE_UNKNOWN for 0 but null
     * for any other unlisted code, which callers must treat separately.
     */
    private final static java.util.Map<Integer, AIMMsgStructElementType> ValueToEnumMap = new java.util.HashMap<Integer, AIMMsgStructElementType>();
    static {
        for (AIMMsgStructElementType typeEnum: java.util.EnumSet.allOf(AIMMsgStructElementType.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMMsgStructElementType forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
