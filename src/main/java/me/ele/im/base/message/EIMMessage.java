/*
 * Defines read access to one chat message: ids, sender, conversation, content, timestamps,
 * extension maps, and read and recall state. It extends Serializable, Comparable and
 * EIMMessageQueryArgs, so implementations supply compareTo and the query-args methods, two of
 * which are redeclared here. Every nested enum except RECALL_TYPE carries an integer code.
 * forNumber turns a code into a constant, valueOf(int) delegates to it, and getValue gives the
 * code back; any code without a case maps to UNDEF.
 */
package me.ele.im.base.message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import me.ele.im.base.constant.EIMMsgStateEnum;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.mist.MistUtils;

public interface EIMMessage extends Serializable, Comparable<EIMMessage>, EIMMessageQueryArgs {

    /**
     * Codes are decoded by the switch, not by declaration order, so ordinal() differs from the
     * code: ELE_CUSTOM is declared last but has code 101, and forNumber(101) returns it.
     */
    public static enum ContentType {
        UNDEF(-1, "未知"),
        TEXT(1, "文本"),
        IMAGE(2, "图片"),
        AUDIO(3, "语音"),
        FILE(4, "文件"),
        GEO(5, "位置"),
        STRUCT(6, "结构体"),
        AT(7, "@消息"),
        LINKED(102, "链接"),
        VIDEO(103, "视频"),
        LOCATION(104, "位置"),
        COMMON_VIDEO(202, "常规视频"),
        ELE_CARD(4001, "卡片消息"),
        ELE_CUSTOM(101, "自定义消息");

        private final int value;
        final String desc;

        private ContentType(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public final int getValue() {
            return this.value;
        }

        /**
         * Overloads the enum's built-in valueOf(String); an int argument selects this one, which
         * only calls forNumber.
         */
        public static ContentType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * forNumber(x.getValue()) returns x for every constant here, with UNDEF's -1 reaching it
         * through default; codes such as 8 or 100 also give UNDEF.
         */
        public static ContentType forNumber(int value) {
            switch (value) {
                case 1:
                    return TEXT;
                case 2:
                    return IMAGE;
                case 3:
                    return AUDIO;
                case 4:
                    return FILE;
                case 5:
                    return GEO;
                case 6:
                    return STRUCT;
                case 7:
                    return AT;
                case 101:
                    return ELE_CUSTOM;
                case 102:
                    return LINKED;
                case 103:
                    return VIDEO;
                case 104:
                    return LOCATION;
                case 202:
                    return COMMON_VIDEO;
                case 4001:
                    return ELE_CARD;
                default:
                    return UNDEF;
            }
        }
    }

    /**
     * Codes 5 and 12 have no constant and decode to UNDEF unless the MistUtils check accepts them.
     */
    public static enum CustomType {
        UNDEF(-1, "未知"),
        ELE_SYSTEM(1, "系统消息"),
        ELE_TEMPLATE(2, "模板消息"),
        ELE_RED_PACKET(3, "红包消息"),
        ELE_AUTO_REPLY(4, "商家自动回复"),
        ELE_ACTION_SYSTEM(6, "催单系统消息"),
        ELE_SHOP_INFO(7, "商品消息"),
        ELE_TEMPLATE_TEXT(8, "通用文本卡片"),
        ELE_MULTI_TEXT(9, "富文本信息"),
        ELE_SYSTEM_MULTI_TEXT(10, "系统富文本信息"),
        ELE_REMINDER(4001, "催单消息"),
        ELE_AUTO_CONSULT(11, "自动咨询卡片"),
        ELE_ANNOUNCEMENT(13, "公告类消息"),
        ELE_LEAVE_INFO(14, "留资类消息"),
        ELE_MIST_MESSAGE(999, "mist类型消息");


        private final int value;
        final String desc;

        private CustomType(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public final int getValue() {
            return this.value;
        }

        public static CustomType valueOf(int value) {
            return forNumber(value);
        }

        public static CustomType forNumber(int value) {
            // This check runs before the switch, so any value it accepts decodes to
            // ELE_MIST_MESSAGE even when a case below would match. ELE_MIST_MESSAGE has no case of
            // its own, so 999 reaches it only through this check and otherwise gives UNDEF.
            if (MistUtils.isMistType(value)) {
                return ELE_MIST_MESSAGE;
            }
            switch (value) {
                case 1:
                    return ELE_SYSTEM;
                case 2:
                    return ELE_TEMPLATE;
                case 3:
                    return ELE_RED_PACKET;
                case 4:
                    return ELE_AUTO_REPLY;
                case 6:
                    return ELE_ACTION_SYSTEM;
                case 7:
                    return ELE_SHOP_INFO;
                case 8:
                    return ELE_TEMPLATE_TEXT;
                case 9:
                    return ELE_MULTI_TEXT;
                case 10:
                    return ELE_SYSTEM_MULTI_TEXT;
                case 11:
                    return ELE_AUTO_CONSULT;
                case 14:
                    return ELE_LEAVE_INFO;
                case 4001:
                    return ELE_REMINDER;
                case 13:
                    return ELE_ANNOUNCEMENT;
                default:
                    return UNDEF;
            }
        }

    }

    public static enum ActionType {
        UNDEF(-1, "未知"),
        NORMAL(1, "普通查看"),
        BURN(2, "阅后即焚");

        private final int value;
        final String desc;

        private ActionType(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public final int getValue() {
            return this.value;
        }

        public static ActionType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Only 1 and 2 are defined; every other code, including -1, decodes to UNDEF.
         */
        public static ActionType forNumber(int value) {
            switch (value) {
                case 1:
                    return NORMAL;
                case 2:
                    return BURN;
                default:
                    return UNDEF;
            }
        }
    }

    public static enum CreateType {
        UNDEF(-1, "未知"),
        USER(1, "用户"),
        SYSTEM(2, "系统");

        private final int value;
        final String desc;

        private CreateType(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public final int getValue() {
            return this.value;
        }

        public static CreateType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Same scheme as ActionType: 1 and 2 map to constants, anything else to UNDEF.
         */
        public static CreateType forNumber(int value) {
            switch (value) {
                case 1:
                    return USER;
                case 2:
                    return SYSTEM;
                default:
                    return UNDEF;
            }
        }
    }

    /**
     * Has no integer code or forNumber, so a value is known only by its constant or its ordinal,
     * which follows declaration order.
     */
    public static enum RECALL_TYPE {
        SENDER, //发送者主动撤回
        GROUP_OWNER,//被群主/管理员撤回
        SYSTEM,//系统自动撤回
        SECURITY;//因安全问题被和谐的

        private RECALL_TYPE() {
        }
    }

    @Override
    String getId();

    String getLocalId();

    CreateType getCreateType();

    String getSenderId();

    Map<Long, String> getAtList();

    EIMSdkVer getMsgVersion();

    String getEIMUserId();

    ContentType getContentType();

    String getConvId();

    /**
     * Also redeclared from EIMMessageQueryArgs, as with getId.
     */
    @Override
    long getCreateTime();

    long getUpdateTime();

    EIMMessageContent getContent();

    boolean isDirectionSend();

    HashMap<String, String> getAllRemoteExt();

    /**
     * Each of the three extension lookups takes a key together with a default value.
     */
    String getLocalExt(String key, String defVal);

    String getRemotePrivateExt(String key, String defVal);

    String getRemoteExt(String key, String defVal);

    int getReceiverNums();

    int getUnReadCount();

    EIMConversation getConversation();

    boolean isOffline();

    EIMMsgStateEnum getStatus();

    boolean isRead();

    boolean isAllReceiverReaded();

    boolean isRecall();

    boolean canMsgCorrectTimeOut();

    RECALL_TYPE recallType();

    /**
     * Decoding from a number goes through forNumber, the inverse of getValue(); an unknown number
     * yields UNDEF.
     */
    public static enum CardType {
        /**
         * UNDEF has ordinal 0 and the three card types follow in order, so for ClickCard,
         * InputCard and LinkCard the ordinal equals the code (ClickCard: ordinal 1, code 1).
         */
        UNDEF(-1, "未知"),
        ClickCard(1, "按钮卡片"),
        InputCard(2, "输入卡片"),
        LinkCard(3, "链接卡片");

        private final int value;
        final String desc;

        private CardType(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public final int getValue() {
            return this.value;
        }

        public static CardType valueOf(int value) {
            return forNumber(value);
        }

        public static CardType forNumber(int value) {
            switch (value) {
                case 1:
                    return ClickCard;
                case 2:
                    return InputCard;
                case 3:
                    return LinkCard;
                default:
                    return UNDEF;
            }
        }

    }

}
