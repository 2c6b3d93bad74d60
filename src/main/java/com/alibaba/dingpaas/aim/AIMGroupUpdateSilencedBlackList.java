package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;
import java.util.ArrayList;

/**
 * 禁言黑名单参数
 */
public final class AIMGroupUpdateSilencedBlackList implements java.io.Serializable {
    private static final long serialVersionUID = 5221531692798131290L;

    public String cid;
    public ArrayList<DPSUserId> members;
    /**
     * Defaults to 0 with the no-arg constructor; this class fixes no unit for it.
     */
    public long duration = 0;

    /**
     * One duration applies to every member in the list.
     */
    public AIMGroupUpdateSilencedBlackList(
            String cid,
            ArrayList<DPSUserId> members,
            long duration) {
        this.cid = cid;
        this.members = members;
        this.duration = duration;
    }

    public AIMGroupUpdateSilencedBlackList() {
    }

    public String getCid() {
        return cid;
    }

    public ArrayList<DPSUserId> getMembers() {
        return members;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "AIMGroupUpdateSilencedBlackList{" +
                "cid=" + cid +
                ",members=" + members +
                ",duration=" + duration +
                "}";
    }
}
