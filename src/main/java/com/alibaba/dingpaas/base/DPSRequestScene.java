/*
 * Maps the two request scenes to fixed integer codes and back. The static block fills a lookup
 * table from every constant once, when the enum class is initialized.
 */
package com.alibaba.dingpaas.base;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum DPSRequestScene {
    /* main link server address */
    SCENE_MAIN_ADDRESS (0),
    
    /* backup link server address */
    SCENE_BACKUP_ADDRESS (1);

    private final int value;
    DPSRequestScene(int value) {
        this.value = value;
    }
    private final static Map<Integer, DPSRequestScene > ValueToEnumMap = new HashMap<Integer, DPSRequestScene >();
    static
    {
        for (DPSRequestScene type : EnumSet.allOf(DPSRequestScene .class))
            ValueToEnumMap.put(type.getValue(), type);
    }
    /**
     * Returns null for a code that has no constant, for example forValue(2).
     */
    public static DPSRequestScene forValue(int value)
    {
        return ValueToEnumMap.get(value);
    }
    public int getValue() {
        return value;
    }
}
