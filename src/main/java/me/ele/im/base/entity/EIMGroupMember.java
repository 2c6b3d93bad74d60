/*
 * Declares a group member's identity, join time, display data (nickname, avatar, pinyin), member
 * type and role, plus the raw underlying member object.
 */
package me.ele.im.base.entity;

import java.util.List;

import me.ele.im.base.constant.EIMGroupMemberRoleEnum;
import me.ele.im.base.constant.EIMGroupMemberTypeEnum;
import me.ele.im.base.user.EIMUserId;

public interface EIMGroupMember {
    /**
     * Returns the wrapped SDK object when one exists, so callers must check for null.
     */
    Object getRawGroupMember();

    String getEimUserId();

    String getGroupId();

    String getId();

    long getJoinTime();

    EIMUserId getEIMUserId();

    String getNickName();

    String getAvatar();

    String getAvatarUrl();

    List<MsgTargetUrl2> getUrlDispatchModels();

    /**
     * getLimit and getDDMemberRoleType both return the same enum type.
     */
    EIMGroupMemberTypeEnum getLimit();

    EIMGroupMemberTypeEnum getDDMemberRoleType();

    EIMGroupMemberRoleEnum getRole();

    String getUserId();

    String getUserRoleDesc();

    String getNickNamePinYin();

    String getExt();
}
