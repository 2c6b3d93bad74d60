package me.ele.im.limoo.member_activity.bean;

import com.ta.utdid2.android.utils.StringUtils;

import me.ele.im.base.constant.EIMGroupMemberTypeEnum;
import me.ele.im.base.user.EIMUserId;

public class GroupMember {

    /**
     * 用户id
     */
    public EIMUserId eimUserId;

    /**
     * 群成员昵称
     */
    public String nickName;

    public String nickNamePinyin;

    /**
     * 群成员头像
     */
    public String avatar;

    /**
     * 群成员权限类型
     */
    public EIMGroupMemberTypeEnum limit;

    /**
     * 群成员所在的群id
     */
    public String groupId;

    public String letter;

    /** Whether this member is the group's assistant robot; nothing marks one yet. */
    public boolean xiaoE;

    public boolean isXiaoE() {
        return xiaoE;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GroupMember)) {
            return false;
        }
        GroupMember groupMemberInfo = (GroupMember) obj;
        // Identity is user id plus group id; two members with null user ids are never equal.
        // hashCode is derived from the same two fields.
        return eimUserId != null && groupMemberInfo.eimUserId != null
                && eimUserId.equals(groupMemberInfo.eimUserId)
                && StringUtils.equals(groupId, groupMemberInfo.groupId);
    }

    @Override
    public int hashCode() {
        int result = eimUserId != null ? eimUserId.hashCode() : 0;
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        return result;
    }

    //对象内容是否相等
    public boolean equalContent(Object obj) {
        if (!(obj instanceof GroupMember)) {
            return false;
        }
        GroupMember groupMemberInfo = (GroupMember) obj;
        if (eimUserId == null || groupMemberInfo.eimUserId == null) {
            return false;
        }

        if (!eimUserId.equals(groupMemberInfo.eimUserId)) {
            return false;
        }

        if (!StringUtils.equals(groupId, groupMemberInfo.groupId)) {
            return false;
        }

        if (!StringUtils.equals(nickName, groupMemberInfo.nickName)) {
            return false;
        }

        if (!StringUtils.equals(avatar, groupMemberInfo.avatar)) {
            return false;
        }

        return limit == groupMemberInfo.limit;
    }
}
