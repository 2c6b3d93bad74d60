/*
 * Failure detail for init: numeric code, reason text and optional extra info.
 */
package me.ele.im.base.init;

public class EIMInitError {
    public int code;
    public String reason;

    /*错误的额外信息*/
    public String extraInfo;

    public EIMInitError(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

}
