package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 正在输入的消息内容类型
 */
public enum AIMConvTypingMessageContent {

    /**
     * Codes are written out rather than taken from ordinal(), so reordering constants does not
     * change what forValue returns for a code.
     */
    TEXT(0),
    AUDIO(1),
    IMAGE(2),
    FILE(3)
    ;

    final private int value;

    AIMConvTypingMessageContent(int value) {
        this.value = value;
    }

    private final static java.util.Map<Integer, AIMConvTypingMessageContent> ValueToEnumMap = new java.util.HashMap<Integer, AIMConvTypingMessageContent>();
    static {
        for (AIMConvTypingMessageContent typeEnum: java.util.EnumSet.allOf(AIMConvTypingMessageContent.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMConvTypingMessageContent forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
