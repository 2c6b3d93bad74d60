/*
 * Thumbnail file types, each tied to an int code, with a map built at class load to turn a code
 * back into its constant.
 */
package com.alibaba.dingpaas.aim;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum AIMMediaThumbnailFileType {
    IMAGE_FILE_TYPE_UNKNOWN(-1),
    IMAGE_FILE_TYPE_JPG(0),
    IMAGE_FILE_TYPE_GIF(1);

    final private int value;

    private static final Map<Integer, AIMMediaThumbnailFileType> ValueToEnumMap = new HashMap<>();
    static {
        for (AIMMediaThumbnailFileType type : EnumSet.allOf(AIMMediaThumbnailFileType.class))
            ValueToEnumMap.put(type.getValue(), type);
    }

    /**
     * Unknown codes give null from HashMap.get: forValue(1) returns IMAGE_FILE_TYPE_GIF,
     * forValue(5) returns null.
     */
    public static AIMMediaThumbnailFileType forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    AIMMediaThumbnailFileType(int value) { this.value = value; }

    public int getValue() { return value; }
}
