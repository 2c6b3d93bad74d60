package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;
import java.util.ArrayList;

/**
 * 移出群聊参数
 */
public final class AIMGroupKick implements java.io.Serializable {
    private static final long serialVersionUID = 3951220126860749939L;

    public String cid;
    public ArrayList<DPSUserId> users;

    /**
     * Users are bare ids; the list is kept by reference, so edits after construction change what
     * this object holds.
     */
    public AIMGroupKick(
            String cid,
            ArrayList<DPSUserId> users) {
        this.cid = cid;
        this.users = users;
    }

    public AIMGroupKick() {
    }

    public String getCid() {
        return cid;
    }

    public ArrayList<DPSUserId> getUsers() {
        return users;
    }

    @Override
    public String toString() {
        return "AIMGroupKick{" +
                "cid=" + cid +
                ",users=" + users +
                "}";
    }
}
