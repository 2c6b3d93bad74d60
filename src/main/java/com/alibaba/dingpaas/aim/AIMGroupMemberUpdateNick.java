package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

/**
 * 修改群昵称参数
 */
public final class AIMGroupMemberUpdateNick implements java.io.Serializable {
    private static final long serialVersionUID = 701053765531488375L;

    public String cid;
    public DPSUserId uid;
    public String nick;

    /**
     * Names the group by cid and the member by uid, so the nick applies to one member in one
     * group; nothing here checks for null.
     */
    public AIMGroupMemberUpdateNick(
            String cid,
            DPSUserId uid,
            String nick) {
        this.cid = cid;
        this.uid = uid;
        this.nick = nick;
    }

    public AIMGroupMemberUpdateNick() {
    }

    public String getCid() {
        return cid;
    }

    public DPSUserId getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    @Override
    public String toString() {
        return "AIMGroupMemberUpdateNick{" +
                "cid=" + cid +
                ",uid=" + uid +
                ",nick=" + nick +
                "}";
    }
}
