package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 会话类型
 */
public enum AIMConvType {

    /**
     * Unknown is -1 here, not 0 as in AIMConvStatus, so forValue(0) returns null.
     */
    CONV_TYPE_UNKNOW(-1),
    CONV_TYPE_SINGLE(1),
    CONV_TYPE_GROUP(2)
    ;

    final private int value;

    AIMConvType(int value) {
        this.value = value;
    }

    /**
     * Filled once from every constant at class load. Codes must stay unique for the lookup to
     * work.
     */
    private final static java.util.Map<Integer, AIMConvType> ValueToEnumMap = new java.util.HashMap<Integer, AIMConvType>();
    static {
        for (AIMConvType typeEnum: java.util.EnumSet.allOf(AIMConvType.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMConvType forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
