package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 图片压缩方式
 */
public enum AIMMsgImageCompressType {

    /**
     * Codes run from -1 to 1, and forValue returns null for anything else, such as 2.
     */
    IMAGE_COMPRESS_TYPE_UNKNOWN(-1),
    IMAGE_COMPRESS_TYPE_COMPRESS(0),
    IMAGE_COMPRESS_TYPE_ORIGINAL(1)
    ;

    final private int value;

    AIMMsgImageCompressType(int value) {
        this.value = value;
    }

    /**
     * Filled by the static block after all constants exist, so constructors cannot use it.
     */
    private final static java.util.Map<Integer, AIMMsgImageCompressType> ValueToEnumMap = new java.util.HashMap<Integer, AIMMsgImageCompressType>();
    static {
        for (AIMMsgImageCompressType typeEnum: java.util.EnumSet.allOf(AIMMsgImageCompressType.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMMsgImageCompressType forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
