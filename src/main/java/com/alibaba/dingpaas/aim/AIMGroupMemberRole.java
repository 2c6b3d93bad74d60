/*
 * Describes a group member's role as a role type plus an int custom role, where the type defaults
 * to the unknown constant and the custom role to 0.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

public final class AIMGroupMemberRole implements Serializable {
    private static final long serialVersionUID = 983239057964057643L;

    /**
     * 角色类型，构造时传入 null 则保留默认值
     */
    public AIMGroupMemberRoleType role = AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_UNKNOW;
    /**
     * 自定义角色
     */
    public int customRole = 0;

    public AIMGroupMemberRole() {
    }

    public AIMGroupMemberRole(AIMGroupMemberRoleType role,
                              int customRole){
        // Ignores a null type, so new AIMGroupMemberRole(null, 5) keeps the unknown default with
        // customRole 5.
        if (role != null) {
            this.role = role;
        }

        this.customRole = customRole;
    }

    public AIMGroupMemberRoleType getRole() {
        return role;
    }

    public int getCustomRole() {
        return customRole;
    }

    @Override
    public String toString() {
        return "AIMGroupMemberRole{" +
                "role=" + role +
                ",customRole=" + customRole +
                "}";
    }
}
