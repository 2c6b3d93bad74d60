/*
 * Gives empty bodies for every EIMGroupListener event, so a subclass overrides only the events it
 * needs. getEimUserId stays abstract and must be implemented.
 */
package me.ele.im.base;

import java.util.List;

import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.group.EIMGroup;

/**
 * IM群组监听回掉
 */
public abstract class EIMGroupAdapter implements EIMGroupListener {
    @Override
    public void onCreate(List<EIMGroup> groupList) {

    }

    @Override
    public void onDismiss(List<EIMGroup> groupList) {

    }

    @Override
    public void onMemberAdd(List<EIMGroupMember> members) {
    }

    @Override
    public void onMemberDel(List<EIMGroupMember> members) {
    }

    @Override
    public void onMemberUpdate(List<EIMGroupMember> members) {
    }

    @Override
    public void onAnnountChanged(String groupId) {

    }

    @Override
    public void onKickOut(List<EIMGroup> groupList) {

    }
}
