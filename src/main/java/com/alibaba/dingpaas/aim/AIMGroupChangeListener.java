package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * 群属性变化
 */
public interface AIMGroupChangeListener {
    /**
     * Attribute changes deliver a list of conversations, so one call can cover several groups.
     */
    void onGroupTitleChanged(ArrayList<AIMConversation> conversations);

    void onGroupIconChanged(ArrayList<AIMConversation> conversations);

    void onGroupAdminChanged(ArrayList<AIMConversation> conversations);

    void onGroupMemberLimitChanged(ArrayList<AIMConversation> conversations);

    void onGroupMemberCountChanged(ArrayList<AIMConversation> conversations);

    void onGroupMemberPermissionsChanged(ArrayList<AIMConversation> conversations);

    void onGroupOwnerChanged(ArrayList<AIMConversation> conversations);

    void onGroupSilenceAllChanged(ArrayList<AIMConversation> conversations);

    void onGroupSilencedStatusChanged(ArrayList<AIMConversation> conversations);

    void onGroupSilencedEndtimeChanged(ArrayList<AIMConversation> conversations);

    /**
     * Announcement and role changes concern one group and carry their own payload; dismissal and
     * kick pass only cids.
     */
    void onGroupAnnouncementChanged(String cid, AIMGroupAnnouncement announcement);

    void onGroupMemberRoleChanged(AIMGroupRoleChangedNotify notify);

    void onGroupDismissed(ArrayList<String> cids);

    void onGroupKicked(ArrayList<String> cids);

}
