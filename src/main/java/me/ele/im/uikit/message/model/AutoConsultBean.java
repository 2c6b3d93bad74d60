/*
 * Holds an auto-consult payload: a title plus a list of AutoConsultMsg entries, as read from JSON
 * by AutoConsultMessage. Two nested enums turn the string tokens for an entry's action and item
 * type into constants, and any unrecognised token maps to an UNDEF constant.
 */
package me.ele.im.uikit.message.model;

import java.util.List;

public class AutoConsultBean {

    private String title;
    private List<AutoConsultMsg> msgList;

    /**
     * Stores both values as given; a null list stays null.
     */
    public AutoConsultBean(String title,  List<AutoConsultMsg> msgList) {
        this.title = title;
       this.msgList = msgList;
    }

    public String getTitle() {
        return title;
    }


    public List<AutoConsultMsg> getMsgList() {
        return msgList;
    }

    public enum AutoConsulAction {
        ACTION_UNDEF("ACTION_UNDEF", "未知"),
        ACTION_SEND_MSG("ACTION_SEND_MSG", "发送文本"),
        ACTION_JUMP_URL("ACTION_JUMP_URL", "跳转url");

        private String value;
        private String desc;

        AutoConsulAction(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        /**
         * Matches the exact token string and falls back to ACTION_UNDEF for anything else. The
         * value must be non-null, because a switch on a null String throws NullPointerException.
         */
        public static AutoConsulAction forNumber(String value) {

            switch (value) {
                case "ACTION_SEND_MSG":
                    return ACTION_SEND_MSG;
                case "ACTION_JUMP_URL":
                    return ACTION_JUMP_URL;
                default:
                    return ACTION_UNDEF;
            }
        }
    }

    public enum AutoConsulItemType {
        ITEM_UNDEF("ITEM_UNDEF"),
        ITEM_TEXT("ITEM_TEXT"),
        ITEM_CARD("ITEM_CARD");

        private String value;

        AutoConsulItemType(String value) {
            this.value = value;
        }

        /**
         * Same lookup as the action enum: "ITEM_TEXT" and "ITEM_CARD" map to their constants and
         * every other non-null string maps to ITEM_UNDEF.
         */
        public static AutoConsulItemType forNumber(String value) {

            switch (value) {
                case "ITEM_TEXT":
                    return ITEM_TEXT;
                case "ITEM_CARD":
                    return ITEM_CARD;
                default:
                    return ITEM_UNDEF;
            }
        }
    }

}
