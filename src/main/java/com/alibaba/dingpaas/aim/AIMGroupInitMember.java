/*
 * Pairs a group user's info with a member role, both held as public references that the getters
 * return exactly as stored.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

public final class AIMGroupInitMember implements Serializable {
    private static final long serialVersionUID = 8042240356255744274L;

    /**
     * 用户信息
     */
    public AIMGroupUserInfo user;
    /**
     * 角色信息
     */
    public AIMGroupMemberRole role;

    public AIMGroupInitMember() {
    }

    /**
     * Stores both arguments as given, so a null user or role stays null, unlike
     * AIMGroupMemberRole, which keeps its default for a null type.
     */
    public AIMGroupInitMember(AIMGroupUserInfo user,
                              AIMGroupMemberRole role){
        this.user = user;
        this.role = role;
    }

    public AIMGroupUserInfo getUser() {
        return user;
    }

    public AIMGroupMemberRole getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "AIMGroupInitMember{" +
                "user=" + user +
                ",role=" + role +
                "}";
    }
}
