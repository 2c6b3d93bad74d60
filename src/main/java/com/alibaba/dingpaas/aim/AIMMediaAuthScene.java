package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 媒体鉴权场景
 */
public enum AIMMediaAuthScene {

    /**
     * MAC_UNKNOWN uses code 0, so an unset int code maps to it through forValue rather than to
     * null.
     */
    MAC_UNKNOWN(0),
    MAC_MSG(1),
    MAC_GROUP_AVATOR(2)
    ;

    final private int value;

    AIMMediaAuthScene(int value) {
        this.value = value;
    }

    private final static java.util.Map<Integer, AIMMediaAuthScene> ValueToEnumMap = new java.util.HashMap<Integer, AIMMediaAuthScene>();
    static {
        for (AIMMediaAuthScene typeEnum: java.util.EnumSet.allOf(AIMMediaAuthScene.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMMediaAuthScene forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
