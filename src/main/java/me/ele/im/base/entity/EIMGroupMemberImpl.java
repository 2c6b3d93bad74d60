/*
 * Models a group member that either wraps an AIMGroupMember or holds values given through setters.
 * While a wrapped member is present, several getters (id, join time, user id, nickname, avatar,
 * type) read from it first and fall back to the local fields. Other getters read only the local
 * fields. The avatar URL is found by checking the wrapped member's "avatar" extension first and
 * then the local avatar. Any value that is not already a file or http(s) URL is turned into one
 * through Utils.getUrlFromHash.
 */
package me.ele.im.base.entity;

import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMGroupMember;

import java.util.List;

import me.ele.im.base.constant.EIMGroupMemberRoleEnum;
import me.ele.im.base.constant.EIMGroupMemberTypeEnum;
import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.utils.Utils;

public class EIMGroupMemberImpl implements EIMGroupMember {
    /**
     * Key looked up in the wrapped member's extension map to find the avatar.
     */
    private static final String KEY_AVATAR = "avatar";
    private String groupId;
    private String id;
    private long joinTime;
    private String nickName;
    private String avatar;
    private EIMGroupMemberTypeEnum limit;
    private EIMGroupMemberRoleEnum role;
    /**
     * Stored and returned as given; no other member of this class reads it.
     */
    private int rawRoleTypeValue;
    private String userRoleDesc;
    private String eimUserId;
    private List<MsgTargetUrl2> urlDispatchModels;
    private String nickNamePinYin;
    private String userId;
    private String ext;
    /**
     * When non-null, this takes priority over the matching local fields in the getters that
     * consult it.
     */
    private AIMGroupMember aimGroupMember;

    public EIMGroupMemberImpl() {

    }

    /**
     * Local fields stay at their defaults; setters still work, but getters that prefer the wrapped
     * member ignore them.
     */
    public EIMGroupMemberImpl(AIMGroupMember groupMember) {
        this.aimGroupMember = groupMember;
    }

    @Override
    public Object getRawGroupMember() {
        if (aimGroupMember != null) {
            return aimGroupMember;
        }
        return null;
    }

    @Override
    public String getEimUserId() {
        return eimUserId;
    }

    public void setEimUserId(String eimUserId) {
        this.eimUserId = eimUserId;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getId() {

        // A wrapped uid wins even if setId was called.
        if (aimGroupMember != null && aimGroupMember.getUid() != null) {
            return aimGroupMember.getUid().getUid();
        }
        return id;
    }

    @Override
    public long getJoinTime() {
        // The wrapped creation time is used only when positive; zero or negative falls back to the
        // joinTime field.
        if (aimGroupMember != null && aimGroupMember.getCreatedAt() > 0) {
            return aimGroupMember.getCreatedAt();
        }
        return joinTime;

    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public EIMUserId getEIMUserId() {
        if (aimGroupMember != null && aimGroupMember.getUid() != null) {
            // The wrapped form carries the domain, while the fallback uses only the id field,
            // which is null if setId was never called.
            return new EIMUserId(aimGroupMember.getUid().getUid(),aimGroupMember.getUid().getDomain());
        }
        return new EIMUserId(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getNickName() {
        if (aimGroupMember != null) {
            // An empty group nick falls through to the local nickname, and the result is null when
            // neither is set.
            if (!TextUtils.isEmpty(aimGroupMember.groupNick)) {
                return aimGroupMember.groupNick;
            }
        }

        if (this.nickName != null) {
            return this.nickName;
        }

        return null;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 获取扩展
     */
    private String getAimExtension(String key) {

        // Returns null when there is no wrapped member, when the map is null or empty, or when the
        // key is absent.
        if (aimGroupMember == null || aimGroupMember.extension == null) {

            return null;
        }

        if (aimGroupMember.extension.size() == 0) {

            return null;
        }

        if (aimGroupMember.extension.containsKey(key)) {

            return aimGroupMember.extension.get(key);
        }

        return null;
    }

    @Override
    public String getAvatar() {
        String avatarUrl = getAimExtension(KEY_AVATAR);
        // An empty extension value is treated as missing, so the local avatar is used instead.
        if (!TextUtils.isEmpty(avatarUrl)) {
            return avatarUrl;
        }

        if (this.avatar != null) {
            return this.avatar;
        }
        return null;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarUrl() {
        String imageUrl = getAvatar();
        // Null or empty avatars are returned unchanged without conversion.
        if (TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        return getFinalUrl(imageUrl);
    }

    private String getFinalUrl(String imageUrl) {
        // Values starting with file:, http: or https: pass through, while anything else is treated
        // as a hash, so "abc123" becomes Utils.getUrlFromHash("abc123", 80, 80).
        if (TextUtils.isEmpty(imageUrl) || imageUrl.startsWith("file:") || imageUrl.startsWith("http:") || imageUrl.startsWith("https:")) {
            return imageUrl;
        }
        return Utils.getUrlFromHash(
                imageUrl,
                80,
                80
        );
    }

    public void setUrlDispatchModels(List<MsgTargetUrl2> urlDispatchModels) {
        this.urlDispatchModels = urlDispatchModels;
    }

    public List<MsgTargetUrl2> getUrlDispatchModels() {
        return urlDispatchModels;
    }

    @Override
    public EIMGroupMemberTypeEnum getLimit() {
        if (aimGroupMember != null) {
            // Maps the wrapped role's custom role number; the limit field is used only when
            // nothing is wrapped.
            return EIMGroupMemberTypeEnum.forNumber(aimGroupMember.getRole().getCustomRole());
        }
        return limit;
    }

    @Override
    public EIMGroupMemberTypeEnum getDDMemberRoleType() {
        if (aimGroupMember != null) {
            // Maps the numeric value of the wrapped role through forDDNumber, and without a
            // wrapped member returns the same limit field as getLimit.
            return EIMGroupMemberTypeEnum.forDDNumber(aimGroupMember.role.getRole().getValue());
        }
        return limit;
    }

    @Override
    public EIMGroupMemberRoleEnum getRole() {
        // Stores UNDEF the first time role is null, so this never returns null; the wrapped
        // member's role is not consulted here.
        if (role == null) {
            role = EIMGroupMemberRoleEnum.UNDEF;
        }
        return role;
    }

    public void setRole(EIMGroupMemberRoleEnum role) {
        this.role = role;
    }

    public void setLimit(EIMGroupMemberTypeEnum limit) {
        this.limit = limit;
    }

    public void setRawRoleTypeValue(int rawRoleTypeValue) {
        this.rawRoleTypeValue = rawRoleTypeValue;
    }

    public int getRawRoleTypeValue() {
        return rawRoleTypeValue;
    }

    public String getUserRoleDesc() {
        return userRoleDesc;
    }

    public void setUserRoleDesc(String userRoleDesc) {
        this.userRoleDesc = userRoleDesc;
    }

    @Override
    public String getNickNamePinYin() {
        return nickNamePinYin;
    }

    public void setNickNamePinYin(String nickNamePinYin) {
        this.nickNamePinYin = nickNamePinYin;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
