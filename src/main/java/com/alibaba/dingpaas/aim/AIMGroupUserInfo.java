package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

/**
 * 群成员信息
 */
public final class AIMGroupUserInfo implements java.io.Serializable {
    private static final long serialVersionUID = 5200211779465292893L;

    public DPSUserId uid;
    public String nickName;

    /**
     * Pairs a user id with a nickname; the create and join parameters use lists of these.
     */
    public AIMGroupUserInfo(
            DPSUserId uid,
            String nickName) {
        this.uid = uid;
        this.nickName = nickName;
    }

    public AIMGroupUserInfo() {
    }

    public DPSUserId getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public String toString() {
        return "AIMGroupUserInfo{" +
                "uid=" + uid +
                ",nickName=" + nickName +
                "}";
    }
}
