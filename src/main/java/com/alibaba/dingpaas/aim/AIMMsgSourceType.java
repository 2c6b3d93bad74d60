package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 消息来源
 */
public enum AIMMsgSourceType {

    SOURCE_TYPE_UNKNOWN(0),
    SOURCE_TYPE_SEND(1),
    SOURCE_TYPE_RECV_ONLINE(2),
    SOURCE_TYPE_RECV_OFFLINE(3)
    ;

    final private int value;

    AIMMsgSourceType(int value) {
        this.value = value;
    }

    /**
     * Lookup table for forValue; 0 is a real constant here, SOURCE_TYPE_UNKNOWN, so only codes
     * outside 0 to 3 give null.
     */
    private final static java.util.Map<Integer, AIMMsgSourceType> ValueToEnumMap = new java.util.HashMap<Integer, AIMMsgSourceType>();
    static {
        for (AIMMsgSourceType typeEnum: java.util.EnumSet.allOf(AIMMsgSourceType.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMMsgSourceType forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
