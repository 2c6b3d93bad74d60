/*
 * Base listener that keeps EIMConvManager's current conversation in step with change events and
 * ignores the rest. Create, refresh, delete, status, icon and update events all funnel into
 * updateConv, some of them through onCreate and onUpdate. A subclass that overrides those two
 * without calling super cuts off every event routed through them. All other callbacks are no-ops,
 * and getEimUserId is left to subclasses.
 */
package me.ele.im.base;

import java.util.List;

import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.group.EIMGroup;

/**
 * IM会话监听Adapter
 */
public abstract class EIMConversationAdapter implements EIMConversationListener {

    @Override
    public void onOnRefreshed(List<EIMConversation> convList) {
        onCreate(convList);
    }

    @Override
    public void onCreate(List<EIMConversation> convList) {
        updateConv(convList);
    }

    @Override
    public void onDelete(List<EIMConversation> convList) {
        updateConv(convList);
    }

    @Override
    public void onStatusChanged(List<EIMConversation> convList) {
        onUpdate(convList);
    }

    @Override
    public void onDismiss(List<EIMGroup> groupList) {

    }

    @Override
    public void onClearMessage(List<EIMConversation> convList) {

    }

    @Override
    public void onAtMeStatusChanged(List<EIMConversation> convList) {

    }

    @Override
    public void onUnreadCountChanged(List<EIMConversation> convList) {

    }

    @Override
    public void onSilenceChange(List<EIMConversation> convList) {

    }

    @Override
    public void onMemberChanged(List<EIMConversation> convList) {

    }

    @Override
    public void onDraftChanged(List<EIMConversation> convList) {
    }

    @Override
    public void onTopChanged(List<EIMConversation> convList) {
    }

    @Override
    public void onIconChanged(List<EIMConversation> convList) {
        onUpdate(convList);
    }

    @Override
    public void onTagChanged(List<EIMConversation> convList) {
    }

    @Override
    public void onTitleChanged(List<EIMConversation> convList) {
    }

    @Override
    public void onNotificationChanged(List<EIMConversation> convList) {
    }

    @Override
    public void onLatestMessageChanged(List<EIMConversation> convList) {
    }

    @Override
    public void onRemoteExtChanged(List<EIMConversation> convList) {
    }

    @Override
    public void onLocalExtChanged(List<EIMConversation> convList) {
    }

    @Override
    public void onRemotePrivateExtChanged(List<EIMConversation> convList) {
    }

    @Override
    public void onUpdate(List<EIMConversation> convList) {
        updateConv(convList);
    }

    /**
     * Finds the manager's current conversation in the list with indexOf, which relies on
     * EIMConversation's equals. When found, it stores the list's instance in its place, so a
     * status event carrying a newer object for the same conversation refreshes the held one. A
     * null list or no match leaves the manager unchanged. Exceptions are printed and swallowed.
     */
    private void updateConv(List<EIMConversation> convList) {
        EIMConversation conversation = EIMConvManager.getInstance().getConversation();
        try {
            if (convList != null) {
                int index = convList.indexOf(conversation);
                if (index != -1) {
                    EIMConvManager.getInstance().setConversation(convList.get(index));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
