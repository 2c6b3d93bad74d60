/*
 * Maps group member roles to fixed integer codes and back. The static block fills a lookup table
 * from every constant once, when the class loads, so forValue can turn a code into its constant.
 */
package com.alibaba.dingpaas.aim;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum AIMGroupMemberRoleType {

    GROUP_MEMBER_ROLE_TYPE_UNKNOW(0),
    GROUP_MEMBER_ROLE_TYPE_OWNER(1),
    GROUP_MEMBER_ROLE_TYPE_ADMIN(2),
    GROUP_MEMBER_ROLE_TYPE_NORMAL(3),
    GROUP_MEMBER_ROLE_TYPE_CUSTOM(100)
    ;

    final private int value;

    AIMGroupMemberRoleType(int value) {
        this.value = value;
    }

    private final static Map<Integer, AIMGroupMemberRoleType> ValueToEnumMap = new HashMap<Integer, AIMGroupMemberRoleType>();
    static {
        for (AIMGroupMemberRoleType typeEnum: EnumSet.allOf(AIMGroupMemberRoleType.class))
            ValueToEnumMap.put(typeEnum.getValue(), typeEnum);
    }

    /**
     * Looks the code up in the table and returns null for any code with no constant. For example,
     * 4 or 99 give null, because the codes jump from 3 to 100.
     */
    public static AIMGroupMemberRoleType forValue(int value) {
        return ValueToEnumMap.get(value);
    }

    public int getValue() {
        return this.value;
    }

}
