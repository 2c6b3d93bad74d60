/*
 * Mutable holder for one member's identity: own user id, an open id, nickname, avatar, role type
 * and a free-form ext string, each exposed through a getter and setter that perform no checks.
 */
package me.ele.im.uikit;

/**
 * No equals or hashCode are defined, so two instances with the same values still compare unequal.
 */
public class EIMMemberExtension {
    private String selfUserId;
    private String dingOpenId;
    private String nickName;
    private String userAvatar;
    private MemberInfo.RoleType roleType;
    private String ext;

    public EIMMemberExtension() {
    }

    /**
     * Leaves ext null, so it can only be filled through setExt; the other arguments are stored as
     * given, nulls included.
     */
    public EIMMemberExtension(String selfUserId, String dingOpenId, String nickName, String userAvatar, MemberInfo.RoleType roleType) {
        this.dingOpenId = dingOpenId;
        this.selfUserId = selfUserId;
        this.nickName = nickName;
        this.userAvatar = userAvatar;
        this.roleType = roleType;
    }

    public String getDingOpenId() {
        return dingOpenId;
    }

    public void setDingOpenId(String dingOpenId) {
        this.dingOpenId = dingOpenId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSelfUserId() {
        return selfUserId;
    }

    public void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public MemberInfo.RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(MemberInfo.RoleType roleType) {
        this.roleType = roleType;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
