package me.ele.im.base.constant;

/**
 * 职位类型
 * <p>
 */
public enum EIMGroupMemberRoleEnum {
    //未定义
    UNDEF(-1, "未知"),
    //顾客
    USER(1, "顾客"),
    //骑士
    HORSEMAN(2, "骑士"),
    //商家
    MERCHANT(3, "商家"),

    /**
     * Values 4 and 5 extend the original three roles; forNumber has to list every value explicitly
     * or that role comes back as UNDEF.
     */
    EBAI_MERCHANT(4, "饿百商家"),

    XY(5, "轩辕");

    private int value = 0;

    /**
     * The description is accepted but not stored, so it cannot be read at runtime.
     */
    EIMGroupMemberRoleEnum(final int value, final String desc) {
        this.value = value;
    }

    /**
     * @return The enum numeric value on the wire.
     */
    public final int getValue() {
        return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static EIMGroupMemberRoleEnum valueOf(final int value) {
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static EIMGroupMemberRoleEnum forNumber(final int value) {
        // Round-trips with getValue for every constant except UNDEF, whose -1 falls to default and
        // still returns UNDEF.
        switch (value) {
            case 1:
                return USER;
            case 2:
                return HORSEMAN;
            case 3:
                return MERCHANT;
            case 4:
                return EBAI_MERCHANT;
            case 5:
                return XY;
            default:
                return UNDEF;
        }
    }
}
