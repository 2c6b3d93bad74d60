/*
 * Relays AIM group member additions, removals and updates to the notification hub in the shared
 * state. Each callback defers its work through UI.postDelayFixed. Inside the posted Runnable, it
 * converts the SDK members using the listener's user id and fires the matching add, delete or
 * update event.
 */
package me.ele.im.base.conversation.listener;

import com.alibaba.dingpaas.aim.AIMGroupMember;
import com.alibaba.dingpaas.aim.AIMGroupMemberChangeListener;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.EIMState;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.utils.UI;

public class EIMGroupMemberChangeListener extends BaseConvListener implements AIMGroupMemberChangeListener {

    public EIMGroupMemberChangeListener(String eimUserID, EIMState state) {
        super(eimUserID, state);
    }

    @Override
    public void onAddedMembers(final ArrayList<AIMGroupMember> aimGroupMembers) {
        // The list is final so the anonymous Runnable can capture it. Conversion happens when the
        // Runnable runs rather than at callback time, so the list is read later and must not be
        // cleared by the caller meanwhile.
        UI.postDelayFixed(new Runnable() {
            @Override
            public void run() {
                List<EIMGroupMember> groupMembers = parseIm2Member(eimUserID, aimGroupMembers);
                mState.getNotification().notifyGroupMemberAdd(groupMembers);
            }
        });
    }

    @Override
    public void onRemovedMembers(final ArrayList<AIMGroupMember> aimGroupMembers) {
        UI.postDelayFixed(new Runnable() {
            @Override
            public void run() {
                List<EIMGroupMember> groupMembers = parseIm2Member(eimUserID, aimGroupMembers);
                mState.getNotification().notifyGroupMemberDel(groupMembers);
            }
        });
    }

    @Override
    public void onUpdatedMembers(final ArrayList<AIMGroupMember> aimGroupMembers) {
        UI.postDelayFixed(new Runnable() {
            @Override
            public void run() {
                List<EIMGroupMember> groupMembers = parseIm2Member(eimUserID, aimGroupMembers);
                mState.getNotification().notifyGroupMemberUpdate(groupMembers);
            }
        });
    }
}
