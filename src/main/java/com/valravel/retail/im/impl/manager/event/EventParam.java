/*
 * Holds the four listeners that EventListenManager registers with LIMManager. A nested Builder
 * sets them one by one on a single instance, and build() returns that instance. Any listener not
 * set stays null. A null auth or conversation listener is skipped at registration. A null connect
 * or message listener is still handed to LIMManager.
 */
package com.valravel.retail.im.impl.manager.event;

import com.valravel.retail.im.service.model.IMEvent;

import me.ele.im.base.EIMAuthStatusListener;
import me.ele.im.base.EIMConnectStatusListener;
import me.ele.im.base.EIMConversationListener;
import me.ele.im.base.EIMMessageListener;

public class EventParam extends IMEvent {
    /**
     * Registered only when non-null.
     */
    private EIMAuthStatusListener authStatusListener;

    /**
     * Registered only when non-null.
     */
    private EIMConversationListener conversationListener;

    /**
     * Passed to LIMManager whether or not it was set.
     */
    private EIMConnectStatusListener connectStatusListener;

    /**
     * Passed to LIMManager whether or not it was set.
     */
    private EIMMessageListener messageListener;

    public EIMAuthStatusListener getAuthStatusListener() {
        return authStatusListener;
    }

    public EIMConversationListener getConversationListener() {
        return conversationListener;
    }

    public EIMConnectStatusListener getConnectStatusListener() {
        return connectStatusListener;
    }

    public EIMMessageListener getMessageListener() {
        return messageListener;
    }

    public static class Builder {
        /**
         * The reference is final, but the object stays mutable through this Builder after build()
         * returns it.
         */
        private final EventParam param = new EventParam();

        public Builder authStatusListener(EIMAuthStatusListener authStatusListener) {
            param.authStatusListener = authStatusListener;
            return this;
        }

        public Builder conversationListener(EIMConversationListener conversationListener) {
            param.conversationListener = conversationListener;
            return this;
        }

        public Builder connectStatusListener(EIMConnectStatusListener connectStatusListener) {
            param.connectStatusListener = connectStatusListener;
            return this;
        }

        public Builder messageListener(EIMMessageListener messageListener) {
            param.messageListener = messageListener;
            return this;
        }

        public EventParam build() {
            return param;
        }

    }
}
