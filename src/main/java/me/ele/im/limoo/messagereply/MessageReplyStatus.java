/*
 * Reply states of a message, each pairing a numeric type code, 0 to 6, with a display text; NULL
 * holds -1 to mean no state.
 */
package me.ele.im.limoo.messagereply;

public enum  MessageReplyStatus {
    COMPLETE(0, "已回复"),
    WAITING(1, "等待回复"),
    TIME_OUT(2, "超时回复"),
    TIME_OUT_CORRECT(3, "超时回复且纠错"),
    WAITING_CORRECT(4, "等待回复且纠错"),
    COMPLETE_CORRECT(5, "已反馈"),
    TIME_OUT_COMPLETE_CORRECT(6, "超时回复已反馈"),
    NULL(-1, "无状态");

    public int type;
    public String nameDisc;

    private MessageReplyStatus(int type, String discp) {
        this.type = type;
        this.nameDisc = discp;
    }
}
