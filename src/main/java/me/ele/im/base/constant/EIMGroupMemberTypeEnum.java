package me.ele.im.base.constant;

/**
 * 类型
 * <p>
 */
public enum EIMGroupMemberTypeEnum {
    //未定义
    UNDEF(-1, "未知"),
    //群主
    OWNER(1, "群主"),
    //群管理员
    MANAGER(2, "群管理员"),
    //普通成员
    NORMAL(3, "普通成员");

    private int value = 0;
    private String desc;

    EIMGroupMemberTypeEnum(final int value, final String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * @return The enum numeric value on the wire.
     */
    public final int getValue() {
        return value;
    }

    /**
     * Returns the human-readable Chinese label given at declaration.
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static EIMGroupMemberTypeEnum valueOf(final int value) {
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static EIMGroupMemberTypeEnum forNumber(final int value) {
        switch (value) {
            case 1:
                return OWNER;
            case 2:
                return MANAGER;
            case 3:
                return NORMAL;
            default:
                return UNDEF;
        }
    }

    /**
     * DD的value和其他业务线的不一样，100 也对应普通成员
     * <p>
     */
    public static EIMGroupMemberTypeEnum forDDNumber(int value) {
        // Both 100 and 3 map to NORMAL, so converting from NORMAL back with getValue always gives
        // 3, never 100.
        switch (value) {
            case 1:
                return OWNER;
            case 2:
                return MANAGER;
            case 100:
            case 3:
                return NORMAL;
            default:
                return UNDEF;
        }
    }

}
