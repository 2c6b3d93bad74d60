/*
 * Serializable holder of three strings: an operator nick, a cid and an announcement text. The
 * public fields can be set through the three-argument constructor or assigned directly, and the
 * getters and toString only read them.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

final public class AIMGroupUpdateAnnouncement implements Serializable {
    private static final long serialVersionUID = 471560146695283205L;
    public String operatorNick;
    public String cid;
    public String announcement;
    public AIMGroupUpdateAnnouncement(
            String operatorNick,
            String cid,
            String announcement)
    {
        this.operatorNick = operatorNick;
        this.cid = cid;
        this.announcement = announcement;
    }
    /**
     * Leaves all three fields null until they are assigned.
     */
    public AIMGroupUpdateAnnouncement()
    {
    }
    public String getOperatorNick() {
        return operatorNick;
    }
    public String getCid() {
        return cid;
    }
    public String getAnnouncement() {
        return announcement;
    }
    /**
     * Null fields print as the text null rather than throwing, because string concatenation
     * converts them.
     */
    public String toString() {
        return "AIMGroupUpdateAnnouncement"
            + "{"
            + "operatorNick=" + operatorNick + ","
            + "cid=" + cid + ","
            + "announcement=" + announcement
            + "}";
    }
}
