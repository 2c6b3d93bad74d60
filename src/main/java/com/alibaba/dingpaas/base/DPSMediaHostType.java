package com.alibaba.dingpaas.base;

import java.util.HashMap;

/**
 * 媒体服务类型
 */
public enum DPSMediaHostType {

    /**
     * Code 0 is unknown. forValue returns null for any code above 2 or below 0.
     */
    MEDIA_HOST_TYPE_UNKNOWN(0),
    MEDIA_HOST_TYPE_AUTH(1),
    MEDIA_HOST_TYPE_NORMAL(2)
    ;

    final private int value;

    DPSMediaHostType(int value) {
        this.value = value;
    }

    private final static java.util.Map<Integer, DPSMediaHostType> ValueToEnumMap = new java.util.HashMap<Integer, DPSMediaHostType>();
    static {
        for (DPSMediaHostType typeEnum: java.util.EnumSet.allOf(DPSMediaHostType.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static DPSMediaHostType forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
