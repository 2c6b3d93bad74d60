package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;
import java.util.ArrayList;

/**
 * 修改管理员参数
 */
public final class AIMGroupUpdateAdmins implements java.io.Serializable {
    private static final long serialVersionUID = 1625540707030458639L;

    public String cid;
    public ArrayList<DPSUserId> uids;

    /**
     * The uids list is kept by reference; the no-arg constructor leaves cid and uids null.
     */
    public AIMGroupUpdateAdmins(
            String cid,
            ArrayList<DPSUserId> uids) {
        this.cid = cid;
        this.uids = uids;
    }

    public AIMGroupUpdateAdmins() {
    }

    public String getCid() {
        return cid;
    }

    public ArrayList<DPSUserId> getUids() {
        return uids;
    }

    @Override
    public String toString() {
        return "AIMGroupUpdateAdmins{" +
                "cid=" + cid +
                ",uids=" + uids +
                "}";
    }
}
