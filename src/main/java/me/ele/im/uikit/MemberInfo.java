/*
 * Describes one member: id, domain, display name, avatar, role, online status, join time and a
 * role description. A nested RoleType enum maps numeric ids, English constant names and Chinese
 * labels to roles, and MemberStatus lists the states. Only id is final; the other fields are
 * public and may be changed after construction. Equality compares id, name, avatar, role and
 * status.
 */
package me.ele.im.uikit;

import android.text.TextUtils;

import me.ele.im.uikit.internal.Utils;
import me.ele.imageurlmanager.ImageUrlManager;

/**
 * Member 角色信息
 */
public class MemberInfo {

    /**
     * Shared instances whose fields other than id are public and mutable, so a change made through
     * one caller is seen by all others.
     */
    public static final MemberInfo DEFAULT_INFO = new MemberInfo(null, null, null, RoleType.UNKNOWN);
    public static final MemberInfo SYSTEM_INFO = new MemberInfo(null, null, null, RoleType.SYSTEM);

    public final String id;
    public String domain;
    public String name;
    public String avatar;
    public RoleType roleType;
    public MemberStatus status;
    public long joinTime;
    public String userRoleDesc;

    /**
     * Constructors differ only in how many fields they set; omitted domain, joinTime and
     * userRoleDesc stay null or 0, and no constructor sets status.
     */
    public MemberInfo(String id, String name, String avatar, RoleType roleType) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.roleType = roleType;
    }

    public MemberInfo(String id, String domain, String name, String avatar, RoleType roleType) {
        this.id = id;
        this.domain = domain;
        this.name = name;
        this.avatar = avatar;
        this.roleType = roleType;
    }

    public MemberInfo(String id, String domain, String name, String avatar, RoleType roleType, long joinTime) {
        this.id = id;
        this.domain = domain;
        this.name = name;
        this.avatar = avatar;
        this.roleType = roleType;
        this.joinTime = joinTime;
    }

    public MemberInfo(String id, String domain, String name, String avatar, RoleType roleType, long joinTime, String userRoleDesc) {
        this.id = id;
        this.domain = domain;
        this.name = name;
        this.avatar = avatar;
        this.roleType = roleType;
        this.joinTime = joinTime;
        this.userRoleDesc = userRoleDesc;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    @Override
    public boolean equals(Object obj) {

        // Domain, joinTime and userRoleDesc are ignored, so members differing only in those
        // compare equal; roles and statuses are compared by identity, which suffices for enum
        // constants.
        if (obj instanceof MemberInfo) {
            MemberInfo another = (MemberInfo) obj;
            return Utils.checkStringEq(id, another.id)
                    && Utils.checkStringEq(name, another.name)
                    && Utils.checkStringEq(avatar, another.avatar)
                    && roleType == another.roleType
                    && status == another.status;
        }
        return false;
    }

    public String getRoleName() {
        // Reads roleType directly, unlike getRoleType, so roleType must be non-null here.
        return roleType.roleName();
    }

    public String getAvatarUrl(int w, int h) {
        // A null or empty avatar yields an empty string instead of a sized URL.
        if (!TextUtils.isEmpty(avatar)) {
            return ImageUrlManager.getUrl(avatar, w, h);
        }

        return "";
    }

    public RoleType getRoleType() {
        // A null role is reported as UNKNOWN.
        return roleType == null ? RoleType.UNKNOWN : roleType;
    }

    public String getUserRoleDesc() {
        return userRoleDesc;
    }

    public void setUserRoleDesc(String userRoleDesc) {
        this.userRoleDesc = userRoleDesc;
    }

    @Override
    public String toString() {
        return "MemberInfo{" +
                "id='" + id +
                ", name='" + name +
                ", avatar='" + avatar +
                ", roleType=" + roleType +
                '}';
    }

    public enum RoleType {

        /**
         * Each role carries a numeric id and a Chinese display label; UNKNOWN's label is empty.
         */
        UNKNOWN(0, ""), // 保底
        USER(1, "顾客"), // 顾客
        KNIGHT(2, "骑士"), // 骑手
        RESTAURANT(3, "商家"), // 商家
        EBAI(4, "饿百商家"), // 饿百商家
        XY(5, "轩辕"), // 轩辕
        SYSTEM(999, "系统"); // 系统

        private int roleId;
        private String roleName;

        RoleType(int roleId, String roleName) {
            this.roleId = roleId;
            this.roleName = roleName;
        }

        public String roleName() {
            // Guards against a null label, returning an empty string instead.
            return roleName == null ? "" : roleName;
        }

        public int roleId() {
            return roleId;
        }

        public static RoleType transformFromValue(int roleId) {
            // Only ids 1 to 5 are mapped; 0, 999 and any other value give UNKNOWN, so SYSTEM
            // cannot be reached from its own id.
            switch (roleId) {
                case 1:
                    return USER;
                case 2:
                    return KNIGHT;
                case 3:
                    return RESTAURANT;
                case 4:
                    return EBAI;
                case 5:
                    return XY;
                default:
                    return UNKNOWN;
            }
        }

        public static RoleType transformFromString(String role) {
            // Matching is exact and case-sensitive on the constant names, so "user" gives UNKNOWN,
            // as do null and empty text.
            if (TextUtils.isEmpty(role)) {
                return UNKNOWN;
            }
            switch (role) {
                case "USER":
                    return USER;
                case "KNIGHT":
                    return KNIGHT;
                case "RESTAURANT":
                    return RESTAURANT;
                case "EBAI":
                    return EBAI;
                case "XY":
                    return XY;
                case "SYSTEM":
                    return SYSTEM;
                default:
                    return UNKNOWN;
            }
        }

        public static RoleType transfromStringZn(String role) {
            if (TextUtils.isEmpty(role)) {
                return UNKNOWN;
            }
            // Both 骑士 and 骑手 map to KNIGHT, while KNIGHT's own label is 骑士; unmatched, null or
            // empty text gives UNKNOWN.
            switch (role) {
                case "顾客":
                    return USER;
                case "骑士":
                    return KNIGHT;
                case "骑手":
                    return KNIGHT;
                case "商家":
                    return RESTAURANT;
                case "饿百商家":
                    return EBAI;
                case "轩辕":
                    return XY;
                case "系统":
                    return SYSTEM;
                default:
                    return UNKNOWN;
            }
        }

        @Override
        public String toString() {
            return "RoleType{" +
                    "roleName='" + roleName +
                    ", roleId=" + roleId +
                    '}';
        }
    }

    public enum MemberStatus {
        /**
         * Only constant names are defined; no ids or labels are attached.
         */
        ONLINE, BUSY, OFFLINE
    }
}
