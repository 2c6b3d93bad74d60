/*
 * Tells DiffUtil how the old and new member lists relate. A row is the same member when
 * GroupMember.equals holds, and its content is unchanged when equalContent also holds. A null list
 * counts as empty. A null element never matches, so it is treated as removed and then inserted.
 */
package me.ele.im.limoo.member_activity;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import me.ele.im.limoo.member_activity.bean.GroupMember;

public class MemberItemDiffCallback extends DiffUtil.Callback {

    private List<GroupMember> oldGroupMemberList;
    private List<GroupMember> newGroupMemberList;

    public MemberItemDiffCallback(List<GroupMember> oldGroup, List<GroupMember> newGroup) {
        oldGroupMemberList = oldGroup;
        newGroupMemberList = newGroup;
    }

    @Override
    public int getOldListSize() {
        return oldGroupMemberList == null ? 0 : oldGroupMemberList.size();
    }

    @Override
    public int getNewListSize() {
        return newGroupMemberList == null ? 0 : newGroupMemberList.size();
    }

    /**
     * DiffUtil calls areContentsTheSame only for pairs that pass this check.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        GroupMember oldMember = oldGroupMemberList.get(oldItemPosition);
        GroupMember newMember = newGroupMemberList.get(newItemPosition);
        if (oldMember == null || newMember == null) {
            return false;
        }

        return oldMember.equals(newMember);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        GroupMember oldMember = oldGroupMemberList.get(oldItemPosition);
        GroupMember newMember = newGroupMemberList.get(newItemPosition);
        if (oldMember == null || newMember == null) {
            return false;
        }

        // A false result here makes DiffUtil rebind the row in place.
        return oldMember.equalContent(newMember);
    }
}
