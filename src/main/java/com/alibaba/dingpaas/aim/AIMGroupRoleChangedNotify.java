package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;
import java.util.ArrayList;

/**
 * 群成员角色变更通知
 */
public final class AIMGroupRoleChangedNotify implements java.io.Serializable {
    private static final long serialVersionUID = 533793791537128090L;

    /**
     * One role applies to every uid in the list, so a single notice reports several members of one
     * group moving to that role.
     */
    public String cid;
    public AIMGroupMemberRole role;
    public ArrayList<DPSUserId> uids;

    public AIMGroupRoleChangedNotify(
            String cid,
            AIMGroupMemberRole role,
            ArrayList<DPSUserId> uids) {
        this.cid = cid;
        this.role = role;
        this.uids = uids;
    }

    public AIMGroupRoleChangedNotify() {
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
        return "AIMGroupRoleChangedNotify{" +
                "cid=" + cid +
                ",role=" + role +
                ",uids=" + uids +
                "}";
    }
}
