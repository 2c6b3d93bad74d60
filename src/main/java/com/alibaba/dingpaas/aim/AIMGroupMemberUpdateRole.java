/*
 * Serializable request that names a group, the role to apply and the member ids to apply it to.
 * Callers can set the public fields directly or pass all three to the constructor. The getters
 * return the stored references as they are, so a change to the returned list also changes this
 * request.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.io.Serializable;
import java.util.ArrayList;

public final class AIMGroupMemberUpdateRole implements Serializable {
    private static final long serialVersionUID = 404277950303381139L;//for serialize

    /**
     * 群ID
     */
    public String cid;

    /**
     * 群操作的群成员角色
     */
    public AIMGroupMemberRole role;

    /**
     * 被操作的群成员ID
     */
    public ArrayList<DPSUserId> uids;
    /**
     * Keeps the caller's list reference instead of copying it, so later changes to that list show
     * up in uids.
     */
    public AIMGroupMemberUpdateRole(String cid, AIMGroupMemberRole role, ArrayList<DPSUserId> uids) {
        this.cid = cid;
        this.role = role;
        this.uids = uids;
    }
    /**
     * Leaves every field null, for callers that fill the public fields one by one afterwards.
     */
    public AIMGroupMemberUpdateRole(){

    }
    public String getCid() {
        return cid;
    }

    public AIMGroupMemberRole getRole() {
        return role;
    }

    public ArrayList<DPSUserId> getUids() {
        return uids;
    }

    @Override
    public String toString() {
        return "AIMGroupMemberUpdateRole{" +
                "cid=" + cid +
                ",role=" + role +
                ",uids=" + uids +
                "}";
    }
}
