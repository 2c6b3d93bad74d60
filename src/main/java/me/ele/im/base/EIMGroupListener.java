/*
 * Callback contract for one IM user's group events. Group create, dismiss and kick-out arrive as
 * EIMGroup lists, member changes as EIMGroupMember lists, and announcement changes as a group id.
 */
package me.ele.im.base;

import java.util.List;

import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.group.EIMGroup;

/**
 * IM群组监听回掉
 */
public interface EIMGroupListener {
    String getEimUserId();

    void onCreate(List<EIMGroup> groupList);

    void onDismiss(List<EIMGroup> groupList);

    void onKickOut(List<EIMGroup> groupList);

    void onAnnountChanged(String groupId);

    void onMemberAdd(List<EIMGroupMember> members);

    void onMemberDel(List<EIMGroupMember> members);

    void onMemberUpdate(List<EIMGroupMember> members);
}
