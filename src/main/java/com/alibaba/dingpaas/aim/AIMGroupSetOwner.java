package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

/**
 * 转让群主参数
 */
public final class AIMGroupSetOwner implements java.io.Serializable {
    private static final long serialVersionUID = 2931887747529236567L;

    public String cid;
    public DPSUserId uid;

    /**
     * Holds one group and a single target uid, with no list, so the change names exactly one user.
     */
    public AIMGroupSetOwner(
            String cid,
            DPSUserId uid) {
        this.cid = cid;
        this.uid = uid;
    }

    public AIMGroupSetOwner() {
    }

    public String getCid() {
        return cid;
    }

    public DPSUserId getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "AIMGroupSetOwner{" +
                "cid=" + cid +
                ",uid=" + uid +
                "}";
    }
}
