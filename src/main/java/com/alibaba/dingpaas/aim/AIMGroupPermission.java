/*
 * Serializable pair of a permission group name and an integer status flag. By the field comment, 0
 * means no permission and 1 means the permission is held.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

public final class AIMGroupPermission implements Serializable {
    private static final long serialVersionUID = -4433331435923632221L;//for serialize

    /**
     * 权限枚举
     */
    public String permissionGroup;

    /**
     * 0表示无权限，1表示有权限
     */
    public int status = 0;

    /**
     * Leaves permissionGroup null and status at its initial 0, which by the field comment means no
     * permission.
     */
    public AIMGroupPermission() {

    }

    public AIMGroupPermission(String permissionGroup, int status) {
        this.permissionGroup = permissionGroup;
        this.status = status;
    }

    public String getPermissionGroup() {
        return permissionGroup;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "AIMGroupPermission{" +
                "permissionGroup=" + permissionGroup +
                ",status=" + status +
                "}";
    }
}
