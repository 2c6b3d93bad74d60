/*
 * Holds a user profile mapped by Gson from JSON, including two alternate ids, nickname, avatar,
 * user type codes, a role description and URL dispatch models. The getters for the alternate ids,
 * nickname and avatar return an empty string in place of null. The other getters return their
 * fields as stored, so they may return null.
 */
package me.ele.im.base.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EIMUserProfile {
    @SerializedName("userIdImPaaS2")
    private String userIdImPaaS2;
    @SerializedName("imPaaS2Uid")
    private String imPaaS2Uid;
    @SerializedName("userId")
    private String userId;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("avatar")
    private String avatar;
    /**
     * Boxed Integer, so a value missing from the JSON stays null rather than 0, and callers that
     * unbox it must check first.
     */
    @SerializedName("userType")
    private Integer userType;
    /**
     * No setter exists, so this is filled only by Gson's reflective deserialization.
     */
    @SerializedName("userTypeCode")
    private Integer userTypeCode;
    @SerializedName("userRoleDesc")
    private String userRoleDesc;
    @SerializedName("urlDispatchModels")
    private List<MsgTargetUrl2> urlDispatchModels;

    public List<MsgTargetUrl2> getUrlDispatchModels() {
        return urlDispatchModels;
    }

    public void setUrlDispatchModels(List<MsgTargetUrl2> urlDispatchModels) {
        this.urlDispatchModels = urlDispatchModels;
    }

    public String getUserIdImPaaS2() {

        // Returns "" for null so callers can concatenate or compare without null checks;
        // getImPaaS2Uid below does the same.
        return userIdImPaaS2 == null ? "" : userIdImPaaS2;
    }
    public String getImPaaS2Uid() {

        return imPaaS2Uid == null ? "" : imPaaS2Uid;
    }

    public void setUserIdImPaaS2(String userIdImPaaS2) {
        this.userIdImPaaS2 = userIdImPaaS2;
    }

    /**
     * Unlike the nickname and avatar getters, this returns null as-is.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getUserType() {
        return userType;
    }

    public Integer getUserTypeCode() {
        return userTypeCode;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getUserRoleDesc() {
        return userRoleDesc;
    }

    public void setUserRoleDesc(String userRoleDesc) {
        this.userRoleDesc = userRoleDesc;
    }

    /**
     * Leaves out imPaaS2Uid, userTypeCode, userRoleDesc and urlDispatchModels, and prints userId
     * without quotes.
     */
    @Override
    public String toString() {
        return "EIMUserProfile{" +
                "userIdImPaaS2='" + userIdImPaaS2 + '\'' +
                ", userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", userType=" + userType +
                '}';
    }
}
