package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 音频格式
 */
public enum AIMMsgAudioType {

    /**
     * AUDIO_TYPE_UNKNOWN uses -1, so forValue(-1) returns it, while forValue(3) returns null.
     */
    AUDIO_TYPE_UNKNOWN(-1),
    AUDIO_TYPE_OPUS(0),
    AUDIO_TYPE_OGG(1),
    AUDIO_TYPE_AMR(2)
    ;

    final private int value;

    AIMMsgAudioType(int value) {
        this.value = value;
    }

    /**
     * Filled by the static block after all constants exist, so constructors cannot use it.
     */
    private final static java.util.Map<Integer, AIMMsgAudioType> ValueToEnumMap = new java.util.HashMap<Integer, AIMMsgAudioType>();
    static {
        for (AIMMsgAudioType typeEnum: java.util.EnumSet.allOf(AIMMsgAudioType.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Returns null for a code that is not listed.
     */
    public static AIMMsgAudioType forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }
}
