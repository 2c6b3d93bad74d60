package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 消息内容类型
 */
public enum AIMMsgContentType {

    /**
     * Codes are not contiguous: they run 1 to 10, then 101 and 102. forValue(0) and forValue(11)
     * return null, not CONTENT_TYPE_UNKNOW.
     */
    CONTENT_TYPE_UNKNOW(-1),
    CONTENT_TYPE_TEXT(1),
    CONTENT_TYPE_IMAGE(2),
    CONTENT_TYPE_AUDIO(3),
    CONTENT_TYPE_VIDEO(4),
    CONTENT_TYPE_GEO(5),
    CONTENT_TYPE_STRUCT(6),
    CONTENT_TYPE_AT(7),
    CONTENT_TYPE_FILE(8),
    CONTENT_TYPE_REPLY(9),
    CONTENT_TYPE_COMBINE_FORWARD(10),
    CONTENT_TYPE_CUSTOM(101),
    CONTENT_TYPE_LINK(102)
    ;

    final private int value;

    AIMMsgContentType(int value) {
        this.value = value;
    }

    private final static java.util.Map<Integer, AIMMsgContentType> ValueToEnumMap = new java.util.HashMap<Integer, AIMMsgContentType>();
    static {
        // Codes must be unique, because a duplicate would overwrite the earlier constant in the
        // map.
        for (AIMMsgContentType typeEnum: java.util.EnumSet.allOf(AIMMsgContentType.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMMsgContentType forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
