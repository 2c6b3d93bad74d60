/*
 * Fetches one page of a user's conversations through LIMManager, taking the user id, offset and
 * count from a ConversationParam and passing the returned list to that param's callback.
 */
package com.valravel.retail.im.impl.manager.conversation;

import java.util.List;

import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.limoo.LIMManager;
import me.ele.im.uikit.EIMCallback;

public class ConversationManager {

    public static void getConversationList(final ConversationParam param) {
        LIMManager.getEIMConversationListOffset(param.getUserId(), param.getOffset(),
                param.getCount(), new EIMCallback<List<EIMConversation>>(){
                    @Override
                    public void onResult(List<EIMConversation> eimConversations) {
                        // Relays the list unchanged, so the param's eimCallback must be set before
                        // the call or this throws when results arrive.
                        param.getEimCallback().onResult(eimConversations);
                    }
                });
    }

}
