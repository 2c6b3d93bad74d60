/*
 * Maps the string reply-status codes "0" and "1" to enum constants, with forStatus falling back to
 * NO_REPLY.
 */
package me.ele.im.base.constant;

/**
 * 是否需要回复 状态
 *
 */
public enum EIMMsgToReplyStatus {

    //客户未回复
    NO_REPLY("0"),
    //客户已回复
    REPLYED("1");


    public String status = "";

    EIMMsgToReplyStatus(String status) {
        this.status = status;
    }


    /**
     * @param status
     * @return [未回复，已回复]，其他值按未回复处理
     */
    public static EIMMsgToReplyStatus forStatus(String status) {
        // A String switch calls hashCode, so a null status throws NullPointerException, while "2"
        // returns NO_REPLY.
        switch (status) {
            case "0":
                return NO_REPLY;
            case "1":
                return REPLYED;
            default:
                return NO_REPLY;
        }
    }
}
