package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * 加入群聊参数
 */
public final class AIMGroupJoin implements java.io.Serializable {
    private static final long serialVersionUID = 8304916222174688769L;

    public String cid;
    public ArrayList<AIMGroupUserInfo> users;

    /**
     * Joining users carry a nickname beside their id, unlike AIMGroupKick, which takes bare user
     * ids.
     */
    public AIMGroupJoin(
            String cid,
            ArrayList<AIMGroupUserInfo> users) {
        this.cid = cid;
        this.users = users;
    }

    public AIMGroupJoin() {
    }

    public String getCid() {
        return cid;
    }

    public ArrayList<AIMGroupUserInfo> getUsers() {
        return users;
    }

    @Override
    public String toString() {
        return "AIMGroupJoin{" +
                "cid=" + cid +
                ",users=" + users +
                "}";
    }
}
