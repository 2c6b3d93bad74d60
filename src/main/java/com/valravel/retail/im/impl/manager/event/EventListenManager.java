/*
 * Registers listeners from an EventParam with LIMManager in a fixed order: auth status, connect
 * status, conversation, then message. The auth and conversation helpers skip a null param or a
 * null listener. The connect and message helpers pass the listener through as given.
 */
package com.valravel.retail.im.impl.manager.event;

import me.ele.im.limoo.LIMManager;

public class EventListenManager {

    public static void listenEvent(EventParam param) {
        registerAuthStatusListener(param);
        registerConnectStatusListener(param);
        registerConversationListener(param);
        registerMessageListener(param);
    }

    /**
     * Does nothing when the param or its auth listener is null.
     */
    private static void registerAuthStatusListener(EventParam param) {
        if (param != null && param.getAuthStatusListener() != null) {
            LIMManager.addAuthStatusListener(param.getAuthStatusListener());
        }
    }

    private static void registerConversationListener(EventParam param) {
        if (param != null && param.getConversationListener() != null){
            LIMManager.addConversationListener("", param.getConversationListener());
        }
    }

    /**
     * Has no null check, so the param must be non-null and an unset listener is passed on as null.
     */
    private static void registerConnectStatusListener(EventParam param) {
        LIMManager.addConnectStatusListener(param.getConnectStatusListener());
    }

    private static void registerMessageListener(EventParam param) {
        LIMManager.addMessageStatusListener("", param.getMessageListener());
    }

}
