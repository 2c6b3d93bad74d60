/*
 * Serializable holder pairing a DPSUserId with a long operation time, set through public fields or
 * the two-argument constructor and only read by the getters and toString.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.io.Serializable;

final public class AIMGroupSilencedWhiteListMemberInfo implements Serializable {
    private static final long serialVersionUID = -8599962709280785642L;
    public DPSUserId uid;
    /**
     * Stays 0 when the no-argument constructor is used and nothing assigns it afterwards.
     */
    public long operateTime = 0;
    public AIMGroupSilencedWhiteListMemberInfo()
    {
    }
    public AIMGroupSilencedWhiteListMemberInfo(
            DPSUserId uid,
            long operateTime)
    {
        this.uid = uid;
        this.operateTime = operateTime;
    }
    public DPSUserId getUid() {
        return uid;
    }
    public long getOperateTime() {
        return operateTime;
    }
    public String toString() {
        return "AIMGroupSilencedWhiteListMemberInfo"
            + "{"
            + "uid=" + uid + ","
            + "operateTime=" + operateTime
            + "}";
    }
}
