package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 图片文件类型
 */
public enum AIMMsgImageFileType {

    /**
     * Codes skip 0, so forValue(0) returns null, while -1 gives IMAGE_FILE_TYPE_UNKNOWN.
     */
    IMAGE_FILE_TYPE_UNKNOWN(-1),
    IMAGE_FILE_TYPE_WEBP(1),
    IMAGE_FILE_TYPE_PNG(2),
    IMAGE_FILE_TYPE_JPG(3),
    IMAGE_FILE_TYPE_GIF(4)
    ;

    final private int value;

    AIMMsgImageFileType(int value) {
        this.value = value;
    }

    /**
     * Codes must stay unique, or a later constant replaces an earlier one in this map.
     */
    private final static java.util.Map<Integer, AIMMsgImageFileType> ValueToEnumMap = new java.util.HashMap<Integer, AIMMsgImageFileType>();
    static {
        for (AIMMsgImageFileType typeEnum: java.util.EnumSet.allOf(AIMMsgImageFileType.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMMsgImageFileType forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
