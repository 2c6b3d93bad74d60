/*
 * Bridges group-change callbacks from the AIM SDK to the app's notification hub held in the shared
 * state. Callbacks that carry conversation lists wrap them into store entries, turn them into
 * EIMConversation objects through base-class helpers, then broadcast the result. Title, icon and
 * member-count changes each fire a general conversation update followed by a specific event. Owner
 * changes fire only the general update, and the three silence callbacks share one silenced-change
 * event. Admin, member-limit, permission and role callbacks do nothing, while dismissal and kick
 * callbacks receive conversation id strings that become EIMGroup lists.
 */
package me.ele.im.base.conversation.listener;

import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.aim.AIMGroupAnnouncement;
import com.alibaba.dingpaas.aim.AIMGroupChangeListener;
import com.alibaba.dingpaas.aim.AIMGroupRoleChangedNotify;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.EIMState;
import me.ele.im.base.conversation.Announcement.EIMGroupAnnouncementImpl;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.group.EIMGroup;

public class EIMGroupChangeListener extends BaseConvListener implements AIMGroupChangeListener {
    public EIMGroupChangeListener(String eimUserID, EIMState state) {
        super(eimUserID, state);
    }

    @Override
    public void onGroupTitleChanged(ArrayList<AIMConversation> aimConversations) {
        ArrayList<StoreAIMConversation> storeConversations = parseStoreList(aimConversations);
        List<EIMConversation> conversations = parseAIMConvList(storeConversations);
        // The general update is sent before the title-specific event, so a listener registered for
        // both sees the refreshed conversation first.
        mState.getNotification().notifyConversationUpdate(conversations);
        mState.getNotification().notifyConversationTitleChanged(conversations);
    }

    @Override
    public void onGroupIconChanged(ArrayList<AIMConversation> aimConversations) {
        ArrayList<StoreAIMConversation> storeConversations = parseStoreList(aimConversations);
        List<EIMConversation> conversations = parseAIMConvList(storeConversations);
        mState.getNotification().notifyConversationUpdate(conversations);
        mState.getNotification().notifyConversationIconChanged(conversations);
    }

    @Override
    public void onGroupAdminChanged(ArrayList<AIMConversation> aimConversations) {
    }

    @Override
    public void onGroupMemberLimitChanged(ArrayList<AIMConversation> aimConversations) {
    }

    @Override
    public void onGroupMemberCountChanged(ArrayList<AIMConversation> aimConversations) {
        ArrayList<StoreAIMConversation> storeConversations = parseStoreList(aimConversations);
        List<EIMConversation> conversations = parseAIMConvList(storeConversations);
        mState.getNotification().notifyConversationUpdate(conversations);
        mState.getNotification().notifyConversationMembersCountChanged(conversations);
    }

    @Override
    public void onGroupMemberPermissionsChanged(ArrayList<AIMConversation> aimConversations) {
    }

    @Override
    public void onGroupOwnerChanged(ArrayList<AIMConversation> aimConversations) {
        ArrayList<StoreAIMConversation> storeConversations = parseStoreList(aimConversations);
        List<EIMConversation> conversations = parseAIMConvList(storeConversations);
        // No owner-specific event exists here, so listeners only learn of an owner change through
        // the general update.
        mState.getNotification().notifyConversationUpdate(conversations);
    }

    @Override
    public void onGroupSilenceAllChanged(ArrayList<AIMConversation> aimConversations) {
        ArrayList<StoreAIMConversation> storeConversations = parseStoreList(aimConversations);
        List<EIMConversation> conversations = parseAIMConvList(storeConversations);
        // Silence-all, silenced status and silence end-time changes all reach the same event, so
        // receivers cannot tell which of the three happened from this call alone.
        mState.getNotification().notifySilencedChange(conversations);
    }

    @Override
    public void onGroupSilencedStatusChanged(ArrayList<AIMConversation> aimConversations) {
        ArrayList<StoreAIMConversation> storeConversations = parseStoreList(aimConversations);
        List<EIMConversation> conversations = parseAIMConvList(storeConversations);
        mState.getNotification().notifySilencedChange(conversations);
    }

    @Override
    public void onGroupSilencedEndtimeChanged(ArrayList<AIMConversation> aimConversations) {
        ArrayList<StoreAIMConversation> storeConversations = parseStoreList(aimConversations);
        List<EIMConversation> conversations = parseAIMConvList(storeConversations);
        mState.getNotification().notifySilencedChange(conversations);
    }

    @Override
    public void onGroupAnnouncementChanged(String conversationId, AIMGroupAnnouncement aimGroupAnnouncement) {
        // A callback with a null or empty conversation id, or a null announcement, is dropped and
        // no event fires.
        if (!TextUtils.isEmpty(conversationId) && aimGroupAnnouncement != null) {
            EIMGroupAnnouncementImpl announcement = new EIMGroupAnnouncementImpl(aimGroupAnnouncement);
            // The announcement is wrapped in the app's own type, and this listener's user id goes
            // out alongside the conversation id.
            mState.getNotification().notifyAnnouncementChanged(eimUserID, conversationId, announcement);
        }
    }

    @Override
    public void onGroupMemberRoleChanged(AIMGroupRoleChangedNotify aimGroupRoleChangedNotify) {
    }

    @Override
    public void onGroupDismissed(ArrayList<String> aimConvlist) {
        // Unlike the list callbacks above, the input here is conversation id strings rather than
        // SDK conversations, so they are converted together with the listener's user id into
        // groups.
        List<EIMGroup> convlist = parseIm2Group(eimUserID, aimConvlist);
        mState.getNotification().notifyGroupDismissed(convlist);
    }

    @Override
    public void onGroupKicked(ArrayList<String> aimConvlist) {
        List<EIMGroup> convlist = parseIm2Group(eimUserID, aimConvlist);
        mState.getNotification().notifyGroupKickout(convlist);
    }
}
