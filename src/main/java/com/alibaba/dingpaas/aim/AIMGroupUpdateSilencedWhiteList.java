package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;
import java.util.ArrayList;

/**
 * 禁言白名单参数
 */
public final class AIMGroupUpdateSilencedWhiteList implements java.io.Serializable {
    private static final long serialVersionUID = 2230913803544697722L;

    public String cid;
    public ArrayList<DPSUserId> members;

    /**
     * Unlike the blacklist parameter, this one has no duration; entries carry only member ids.
     */
    public AIMGroupUpdateSilencedWhiteList(
            String cid,
            ArrayList<DPSUserId> members) {
        this.cid = cid;
        this.members = members;
    }

    public AIMGroupUpdateSilencedWhiteList() {
    }

    public String getCid() {
        return cid;
    }

    public ArrayList<DPSUserId> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        return "AIMGroupUpdateSilencedWhiteList{" +
                "cid=" + cid +
                ",members=" + members +
                "}";
    }
}
