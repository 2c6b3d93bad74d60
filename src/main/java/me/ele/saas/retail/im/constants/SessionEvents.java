/*
 * Event-name strings that the IM listeners send to React Native through RNEvent.sendEventToRN. The
 * conversation listener uses the add, delete, update and unread-count names, so the React side
 * must listen for these exact strings.
 */
package me.ele.saas.retail.im.constants;

public final class SessionEvents {
    public static final String EVENT_ADD_SESSION = "didAddSessionNotification";
    public static final String EVENT_DELETE_SESSION = "didDeleteSessionNotification";
    public static final String EVENT_UPDATE_SESSION = "didUpdateSessionNotification";
    public static final String EVENT_MESSAGES_CHANGED = "didMessagesChangedNotification";
    public static final String EVENT_MESSAGES_SEND_STATUS = "messagesSendStatusNotification";
    public static final String EVENT_UPDATE_SESSION_INFO = "didUpdateSessionInfoNotification";
    public static final String EVENT_FORCE_REFRESH_IM = "forceRefreshIM";
    public static final String EVENT_UPDATE_SESSIONS_UNREADCOUNT = "didUpdateSessionsUnreadCount";
}
