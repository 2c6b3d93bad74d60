/*
 * Process-wide holder for the current user's id and role type, created lazily through the nested
 * Holder class. Both values start null, and the getters fill in defaults: role type ELEME when no
 * role has been set, and an empty user id when no user has been set.
 */
package me.ele.im.base.user;

import me.ele.im.base.EIMRoleModel;

public class EIMUserManager {

    private EIMRoleModel.EIMRoleType roleType;
    private EIMUserId eimUserId;

    public static EIMUserManager INT() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        private static final EIMUserManager INSTANCE = new EIMUserManager();
    }

    /**
     * Returns the numeric type of the role as a decimal string and falls back to ELEME's type when
     * no role has been set.
     */
    public String getCurRoleCode() {

        if (roleType == null) {
            return EIMRoleModel.EIMRoleType.ELEME.type + "";
        }

        return roleType.type + "";

    }

    public EIMRoleModel.EIMRoleType getCurrentRoleType() {
        return roleType == null ? EIMRoleModel.EIMRoleType.ELEME : roleType;
    }

    public void setRoleType(EIMRoleModel.EIMRoleType roleType) {
        this.roleType = roleType;
    }

    public EIMUserId getCurrentEIMUserId() {
        return eimUserId;
    }

    public void setCurrentEimUserId(EIMUserId userId) {
        this.eimUserId = userId;
    }

    /**
     * Gives "" only when no user is set; when a user is set, its uid is returned as stored, which
     * may be null.
     */
    public String getCurrentUserId() {
        if (eimUserId == null) {
            return "";
        }
        return eimUserId.getUid();
    }
}
