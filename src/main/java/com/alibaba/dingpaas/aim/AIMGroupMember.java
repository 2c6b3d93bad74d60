package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;
import java.util.HashMap;

/**
 * 群成员
 */
public final class AIMGroupMember implements java.io.Serializable {
    /**
     * Fixed so that serialized members stay readable after compatible edits of this class.
     */
    private static final long serialVersionUID = 1004042284064004191L;

    public String cid;
    public DPSUserId uid;
    public AIMGroupMemberRole role;
    /**
     * Stays 0 only when the no-arg constructor is used.
     */
    public long createdAt = 0;
    public String groupNick;
    public HashMap<String, String> extension;

    public AIMGroupMember(
            String cid,
            DPSUserId uid,
            AIMGroupMemberRole role,
            long createdAt,
            String groupNick,
            HashMap<String, String> extension) {
        this.cid = cid;
        this.uid = uid;
        this.role = role;
        this.createdAt = createdAt;
        this.groupNick = groupNick;
        this.extension = extension;
    }

    /**
     * Leaves extension null, unlike the no-arg constructor of AIMConversation, which creates its
     * maps.
     */
    public AIMGroupMember() {
    }

    public String getCid() {
        return cid;
    }

    public DPSUserId getUid() {
        return uid;
    }

    public AIMGroupMemberRole getRole() {
        return role;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getGroupNick() {
        return groupNick;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return "AIMGroupMember{" +
                "cid=" + cid +
                ",uid=" + uid +
                ",role=" + role +
                ",createdAt=" + createdAt +
                ",groupNick=" + groupNick +
                ",extension=" + extension +
                "}";
    }
}
