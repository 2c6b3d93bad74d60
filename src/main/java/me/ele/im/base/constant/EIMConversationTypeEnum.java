package me.ele.im.base.constant;

import com.alibaba.dingpaas.aim.AIMConvType;

/**
 * 会话的类型
 * <p>
 */
public enum EIMConversationTypeEnum {
    //未定义
    UNDEF(0, "未知"),
    //单聊
    SINGLE(1, "单聊"),
    //多人会话
    MULTI(2, "群聊");

    /**
     * The wire value is held on the constant; getValue returns it unchanged.
     */
    private int value = 0;
    private String desc;

    EIMConversationTypeEnum(final int value, final String desc) {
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
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static EIMConversationTypeEnum valueOf(final int value) {
        // This int overload sits beside the enum's built-in valueOf(String) and simply delegates
        // to forNumber.
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static EIMConversationTypeEnum forNumber(final int value) {
        // The case numbers are the value fields declared on the constants, so getValue and
        // forNumber round-trip.
        switch (value) {
            case 1:
                return SINGLE;
            case 2:
                return MULTI;
            default:
                return UNDEF;
        }
    }

    /**
     * Maps the AIM SDK conversation type to this enum. Any type other than single or group becomes
     * UNDEF, and a null argument throws a NullPointerException at the switch.
     */
    public static EIMConversationTypeEnum forConvType(AIMConvType conType) {
        switch (conType) {
            case CONV_TYPE_SINGLE:
                return SINGLE;
            case CONV_TYPE_GROUP:
                return MULTI;
            default:
                return UNDEF;
        }
    }
}
