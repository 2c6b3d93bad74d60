package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 图片尺寸
 */
public enum AIMImageSizeType {

    /**
     * Codes do not follow size order (THUMB 0, ORIGIN 1, SMALL 2, LARGE 3), so comparing codes
     * does not rank sizes.
     */
    IST_THUMB(0),
    IST_ORIGIN(1),
    IST_SMALL(2),
    IST_LARGE(3)
    ;

    final private int value;

    AIMImageSizeType(int value) {
        this.value = value;
    }

    private final static java.util.Map<Integer, AIMImageSizeType> ValueToEnumMap = new java.util.HashMap<Integer, AIMImageSizeType>();
    static {
        for (AIMImageSizeType typeEnum: java.util.EnumSet.allOf(AIMImageSizeType.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMImageSizeType forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
