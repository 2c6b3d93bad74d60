/*
 * Carries a group announcement: its text, the user who last changed it and the change time, with
 * getters and a toString that prints all three.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.io.Serializable;

public final class AIMGroupAnnouncement implements Serializable {
    private static final long serialVersionUID = 1291001752736089315L;

    /**
     * 群公告内容
     */
    public String announcement;
    /**
     * 操作者
     */
    public DPSUserId operatorUid;
    /**
     * 操作时间
     */
    public long modifyTime = 0;

    /**
     * With this constructor modifyTime stays 0 and the other two fields stay null.
     */
    public AIMGroupAnnouncement() {
    }

    public AIMGroupAnnouncement(String announcement,
                                DPSUserId operatorUid,
                                long modifyTime) {
        this.announcement = announcement;
        this.operatorUid = operatorUid;
        this.modifyTime = modifyTime;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public DPSUserId getOperatorUid() {
        return operatorUid;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    @Override
    public String toString() {
        // String concatenation prints operatorUid through its own toString, or the text null when
        // unset, so a partly filled object can still be printed.
        return "AIMGroupAnnouncement{" +
                "announcement=" + announcement +
                ",operatorUid=" + operatorUid +
                ",modifyTime=" + modifyTime +
                "}";
    }

}
