package me.ele.im.base.constant;

/**
 * 通知消息的 会话的变动类型
 * <p>
 */
public enum EIMNotificationType {
    //未定义
    UNDEF(-1, "未定义"),
    //群创建
    GROUP_CREAT(1001, "群创建"),
    //群成员加入
    GROUP_MEMBER_ADD(1002, "群成员加入"),
    //群成员移除
    GROUP_MEMBER_DELETE(1003, "群成员移除"),
    //群更新
    GROUP_UPDATE(1004, "群更新"),
    //群成员更新
    GROUP_MEMBER_UPDATE(1005, "群成员更新"),
    //群解散
    GROUP_DELETE(1006, "群解散"),
    //已读消息
    MESSAGE_BE_READ(1100, "消息已读");

    /**
     * The value 1100 and values 1001 to 1006 sit in separate ranges; forNumber must list each one
     * it should recognise.
     */
    private int value = 0;
    private String desc;

    EIMNotificationType(final int value, final String desc) {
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
    public static EIMNotificationType valueOf(final int value) {
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static EIMNotificationType forNumber(final int value) {
        // 1001 to 1006 and 1100 appear here; any other value yields UNDEF.
        switch (value) {
            case 1001:
                return GROUP_CREAT;
            case 1002:
                return GROUP_MEMBER_ADD;
            case 1003:
                return GROUP_MEMBER_DELETE;
            case 1004:
                return GROUP_UPDATE;
            case 1005:
                return GROUP_MEMBER_UPDATE;
            case 1006:
                return GROUP_DELETE;
            case 1100:
                return MESSAGE_BE_READ;
            default:
                return UNDEF;
        }
    }
}
