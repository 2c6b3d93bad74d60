package me.ele.im.base.constant;

/**
 * 群组的类型
 * <p>
 */
public enum EIMGroupTypeEnum {
    //未定义
    UNDEF(-1, "未知"),
    //临时群
    TEMP(0, "临时群"),
    //大群(后台大群)
    BACK_BIG_GROUP(1, "后台大群"),
    //公告群
    NOTICE(2, "公告群");

    /**
     * UNDEF holds -1 because 0 is taken by TEMP.
     */
    private int value = 0;

    EIMGroupTypeEnum(final int value, final String desc) {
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
    public static EIMGroupTypeEnum valueOf(final int value) {
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static EIMGroupTypeEnum forNumber(final int value) {
        // Every declared value round-trips through here; anything else, including -1, yields
        // UNDEF.
        switch (value) {
            case 0:
                return TEMP;
            case 1:
                return BACK_BIG_GROUP;
            case 2:
                return NOTICE;
            default:
                return UNDEF;
        }
    }
}
