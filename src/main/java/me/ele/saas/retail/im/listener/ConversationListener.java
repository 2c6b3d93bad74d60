/*
 * Forwards IM SDK conversation changes to React Native. Each callback converts the changed
 * conversations with ConverterHelper.fromEIMConversations and sends the array under one
 * SessionEvents name. Latest-message and remote-extension changes share the update event, so the
 * React side receives the same payload shape for both.
 */
package me.ele.saas.retail.im.listener;

import com.valravel.retail.im.impl.listener.SampleConversationListener;

import java.util.List;

import me.ele.im.base.conversation.EIMConversation;
import me.ele.saas.retail.im.constants.SessionEvents;
import me.ele.saas.retail.im.converter.ConverterHelper;
import me.ele.saas.retail.rn.RNEvent;

public class ConversationListener extends SampleConversationListener {

    @Override
    public void onLatestMessageChanged(List<EIMConversation> list) {
        RNEvent.sendEventToRN(SessionEvents.EVENT_UPDATE_SESSION, ConverterHelper.fromEIMConversations(list));
    }

    @Override
    public void onUnreadCountChanged(List<EIMConversation> convList) {
        // 更新未读消息数
        RNEvent.sendEventToRN(SessionEvents.EVENT_UPDATE_SESSIONS_UNREADCOUNT, ConverterHelper.fromEIMConversations(convList));
    }

    @Override
    public void onRemoteExtChanged(List<EIMConversation> list) {
        // The base listener runs first, before the converted list is sent.
        super.onRemoteExtChanged(list);
        RNEvent.sendEventToRN(SessionEvents.EVENT_UPDATE_SESSION, ConverterHelper.fromEIMConversations(list));
    }

    @Override
    public void onDelete(List<EIMConversation> list) {
        super.onDelete(list);
        RNEvent.sendEventToRN(SessionEvents.EVENT_DELETE_SESSION, ConverterHelper.fromEIMConversations(list));
    }

    @Override
    public void onCreate(List<EIMConversation> list) {
        super.onCreate(list);
        RNEvent.sendEventToRN(SessionEvents.EVENT_ADD_SESSION, ConverterHelper.fromEIMConversations(list));
    }
}
