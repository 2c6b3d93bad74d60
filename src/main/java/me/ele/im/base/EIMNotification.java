/*
 * Delivers IM events (connection and login state, conversation, message and group changes) from
 * whatever thread reports them to the listeners held by EIMState, running every callback on the
 * main thread. Each public notify method drops a null payload, packs it into an android.os.Message
 * tagged with an ACTION_ code and posts it to a Handler bound to the main Looper. handleMessage
 * then switches on that code and walks the matching listener collection, which it fetches from
 * EIMState at dispatch time. Auth, connection, conversation and most group listeners with an empty
 * user id receive every event, while those with an id receive only matching events, either by
 * direct id comparison or through the StoreAIMConversation and StoreMessage filters. Incoming
 * messages are also reported to EIMUTManager before they are posted.
 */
package me.ele.im.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import me.ele.im.base.conversation.Announcement.EIMGroupAnnouncement;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.conversation.listener.AnnouncementData;
import me.ele.im.base.conversation.listener.StoreAIMConversation;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.group.EIMGroup;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.storemsg.StoreMessage;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.DeviceUtil;
import me.ele.im.base.utils.Utils;

/**
 * The Notification.<br/><br/>
 * <p>
 * Notify EIMMessage notification and conversation notification to {@link EIMMessageListener} and {@link EIMConversationListener}.
 */
public class EIMNotification {


    private static final String TAG = EIMNotification.class.getSimpleName();
    /**
     * Static, so one counter is shared by every EIMNotification instance and is reachable from
     * other classes; AtomicInteger keeps increments made on different threads from being lost.
     */
    public static AtomicInteger retryLoginCount = new AtomicInteger(0);

    private static int MAX_RETRY_LOGIN_COUNT = 3;
    private static boolean manualLogout = false;
    private static boolean retryLogout = false;
    /**
     * Supplies every listener collection. It is read on the main thread each time a message is
     * handled, so the listeners called are the ones registered at dispatch time, not at the moment
     * the notify method ran.
     */
    private EIMState mState;

    /**
     * Assigned once in the constructor, before any notify method can run. Every notify method
     * posts through this handler, so no listener callback runs on the caller's thread.
     */
    private MainThreadHandler mMainThreadHandler;

    /**
     * A non-static inner class so that handleMessage can read mState and call getUserId of the
     * enclosing instance. It runs callbacks on the Looper passed in, which the constructor takes
     * from the context's main Looper.
     */
    private class MainThreadHandler extends Handler {

        MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what holds one of the ACTION_ codes declared below. A code with no case label
            // falls to default and is dropped without notice.
            switch (msg.what) {

                case ACTION_CONNECTED_STATUS:
                    // The user id travels in obj and the raw status in arg1 (see notifyStatus).
                    // getUserId turns a null or non-String obj into "", and in that case only
                    // listeners whose own id is empty are called, because a non-empty id never
                    // equals "".
                    String userId0 = getUserId(msg.obj);
                    int status = msg.arg1;

                    // A listener with an empty id hears about every user, while one with an id
                    // hears only exact matches. The same rule is used by all the auth and
                    // connection cases further down.
                    for (EIMConnectStatusListener connectStatusListener : mState.getEim2ConnectStatusListeners()) {
                        String listenerUserId = connectStatusListener.getUserId();
                        if (TextUtils.isEmpty(listenerUserId)) {
                            connectStatusListener.onRawConnectionStatus(userId0, status);
                        } else {
                            if (listenerUserId.equals(userId0)) {
                                connectStatusListener.onRawConnectionStatus(userId0, status);
                            }
                        }
                    }
                    break;
                case ACTION_CONVERSATION_CREATE:

                    // All conversation cases follow one pattern. A listener with an empty EIM user
                    // id gets the posted list unchanged; any other listener gets whatever
                    // StoreAIMConversation.filterList returns for its id, so listeners for
                    // different users can see different parts of the same event.
                    for (EIMConversationListener conversationListener : mState.getConversationListeners()) {
                        String eimUserId = conversationListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            // The raw List cast does not check element types; the list is the
                            // List<EIMConversation> that notifyConversationCreate put into
                            // msg.obj.
                            conversationListener.onCreate((List) msg.obj);
                        } else {
                            conversationListener.onCreate(StoreAIMConversation.filterList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                // Posted by notifyConversationUpdate; each listener is chosen and its list
                // filtered as in the create case.
                case ACTION_CONVERSATION_UPDATE:

                    for (EIMConversationListener conversationListener : mState.getConversationListeners()) {
                        String eimUserId = conversationListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            conversationListener.onUpdate((List) msg.obj);
                        } else {
                            conversationListener.onUpdate(StoreAIMConversation.filterList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                // Posted by notifyConversationDelete.
                case ACTION_CONVERSATION_DELETE:

                    for (EIMConversationListener conversationListener : mState.getConversationListeners()) {
                        String eimUserId = conversationListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            conversationListener.onDelete((List) msg.obj);
                        } else {
                            conversationListener.onDelete(StoreAIMConversation.filterList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                // Posted by notifyConversationTitleChanged and delivered through onTitleChanged.
                case ACTION_CONVERSATION_UPDATE_TITLE:

                    for (EIMConversationListener conversationListener : mState.getConversationListeners()) {
                        String eimUserId = conversationListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            conversationListener.onTitleChanged((List) msg.obj);
                        } else {
                            conversationListener.onTitleChanged(StoreAIMConversation.filterList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                // Posted by notifyConversationIconChanged.
                case ACTION_CONVERSATION_UPDATE_ICON:

                    for (EIMConversationListener conversationListener : mState.getConversationListeners()) {
                        String eimUserId = conversationListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            conversationListener.onIconChanged((List) msg.obj);
                        } else {
                            conversationListener.onIconChanged(StoreAIMConversation.filterList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                // Posted by notifyConversationStatusChanged.
                case ACTION_CONVERSATION_UPDATE_STATUS:

                    for (EIMConversationListener conversationListener : mState.getConversationListeners()) {
                        String eimUserId = conversationListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            conversationListener.onStatusChanged((List) msg.obj);
                        } else {
                            conversationListener.onStatusChanged(StoreAIMConversation.filterList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                // Posted by notifyConversationLastMsgChanged and delivered through
                // onLatestMessageChanged.
                case ACTION_CONVERSATION_UPDATE_LAST_MESSAGE:

                    for (EIMConversationListener conversationListener : mState.getConversationListeners()) {
                        String eimUserId = conversationListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            conversationListener.onLatestMessageChanged((List) msg.obj);
                        } else {
                            conversationListener.onLatestMessageChanged(StoreAIMConversation.filterList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                // Posted by notifyConversationUnReadCountChanged.
                case ACTION_CONVERSATION_UPDATE_UNREAD_COUNT:

                    for (EIMConversationListener conversationListener : mState.getConversationListeners()) {
                        String eimUserId = conversationListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            conversationListener.onUnreadCountChanged((List) msg.obj);
                        } else {
                            conversationListener.onUnreadCountChanged(StoreAIMConversation.filterList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                // Posted by notifyConversationTopRankChanged and delivered through onTopChanged.
                case ACTION_CONVERSATION_UPDATE_TOPRANK:

                    for (EIMConversationListener conversationListener : mState.getConversationListeners()) {
                        String eimUserId = conversationListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            conversationListener.onTopChanged((List) msg.obj);
                        } else {
                            conversationListener.onTopChanged(StoreAIMConversation.filterList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                // Posted by notifyConversationExtensionChanged and delivered through
                // onRemoteExtChanged.
                case ACTION_CONVERSATION_EXTENSIONCHANGED:

                    for (EIMConversationListener conversationListener : mState.getConversationListeners()) {
                        String eimUserId = conversationListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            conversationListener.onRemoteExtChanged((List) msg.obj);
                        } else {
                            conversationListener.onRemoteExtChanged(StoreAIMConversation.filterList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                // Posted by notifySilencedChange, whose name does not follow the
                // notifyConversation prefix used by the other conversation notifiers.
                case ACTION_CONVERSATION_SILENCED_CHANGE:

                    for (EIMConversationListener conversationListener : mState.getConversationListeners()) {
                        String eimUserId = conversationListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            conversationListener.onSilenceChange((List) msg.obj);
                        } else {
                            conversationListener.onSilenceChange(StoreAIMConversation.filterList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                case ACTION_CONVERSATION_UPDATE_EVENT:

                    for (EIMConversationListener conversationListener : mState.getConversationListeners()) {
                    }
                    break;
                // Posted by notifyConversationAtMeStatusChanged.
                case ACTION_CONVERSATION_UPDATE_ATME:
                    for (EIMConversationListener conversationListener : mState.getConversationListeners()) {
                        String eimUserId = conversationListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            conversationListener.onAtMeStatusChanged((List) msg.obj);
                        } else {
                            conversationListener.onAtMeStatusChanged(StoreAIMConversation.filterList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                // Posted by notifyConversationMembersCountChanged and delivered through
                // onMemberChanged.
                case ACTION_CONVERSATION_UPDATE_MEMBERS_COUNT:
                    for (EIMConversationListener conversationListener : mState.getConversationListeners()) {
                        String eimUserId = conversationListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            conversationListener.onMemberChanged((List) msg.obj);
                        } else {
                            conversationListener.onMemberChanged(StoreAIMConversation.filterList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                // Posted by notifyConversationOnRefreshed and delivered through onOnRefreshed.
                case ACTION_CONVERSATION_ONREFRESHED:
                    for (EIMConversationListener conversationListener : mState.getConversationListeners()) {
                        String eimUserId = conversationListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            conversationListener.onOnRefreshed((List) msg.obj);
                        } else {
                            conversationListener.onOnRefreshed(StoreAIMConversation.filterList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                case ACTION_MESSAGE_RECEIVE:
                    // Message cases have no empty-id branch. Every message listener, including one
                    // with an empty or null id, receives whatever StoreMessage.filterList returns
                    // for its id.
                    for (EIMMessageListener messageListener : mState.getMessageListeners()) {
                        String eimUserId = messageListener.getEimUserId();
                        // msg.obj is never null here, because each message notifier returns early
                        // on a null list.
                        messageListener.onMessageReceive(StoreMessage.filterList(eimUserId, (List) msg.obj));
                    }
                    break;

                // Posted by notifyMessageSending.
                case ACTION_MESSAGE_SENDING:
                    for (EIMMessageListener messageListener : mState.getMessageListeners()) {
                        String eimUserId = messageListener.getEimUserId();
                        messageListener.onMessageSending(StoreMessage.filterList(eimUserId, (List) msg.obj));
                    }
                    break;

                // Posted by notifyMessageSendFailed.
                case ACTION_MESSAGE_SEND_FAILED:
                    for (EIMMessageListener messageListener : mState.getMessageListeners()) {
                        String eimUserId = messageListener.getEimUserId();
                        messageListener.onMessageSendFailed(StoreMessage.filterList(eimUserId, (List) msg.obj));

                    }
                    break;

                // Posted by notifyMessageSendSuccess.
                case ACTION_MESSAGE_SEND_SUCCESS:
                    for (EIMMessageListener messageListener : mState.getMessageListeners()) {
                        String eimUserId = messageListener.getEimUserId();
                        messageListener.onMessageSendSuccess(StoreMessage.filterList(eimUserId, (List) msg.obj));
                    }
                    break;
                case ACTION_MESSAGE_UPDATE:
                    for (EIMMessageListener messageListener : mState.getMessageListeners()) {

                    }
                    break;
                // Posted by notifyMessageDelete.
                case ACTION_MESSAGE_DELETE:
                    for (EIMMessageListener messageListener : mState.getMessageListeners()) {
                        String eimUserId = messageListener.getEimUserId();
                        messageListener.onMessageDelete(StoreMessage.filterList(eimUserId, (List) msg.obj));
                    }
                    break;
                // Posted by notifyMessageBeRead.
                case ACTION_MESSAGE_BE_READ:
                    for (EIMMessageListener messageListener : mState.getMessageListeners()) {
                        String eimUserId = messageListener.getEimUserId();
                        messageListener.onMessageBeRead(StoreMessage.filterList(eimUserId, (List) msg.obj));
                    }
                    break;
                // Posted by notifyMessageBeRecall and delivered through onMessageBeRecalled.
                case ACTION_MESSAGE_BE_RECALL:
                    for (EIMMessageListener messageListener : mState.getMessageListeners()) {
                        String eimUserId = messageListener.getEimUserId();
                        messageListener.onMessageBeRecalled(StoreMessage.filterList(eimUserId, (List) msg.obj));
                    }
                    break;
                // Posted by notifyMessageRemoteExtChanged.
                case ACTION_MESSAGE_CHANGED_REMOTE:
                    for (EIMMessageListener messageListener : mState.getMessageListeners()) {
                        String eimUserId = messageListener.getEimUserId();
                        messageListener.onMessageRemoteExtChanged(StoreMessage.filterList(eimUserId, (List) msg.obj));
                    }
                    break;
                // Posted by notifyMessageRemotePrivateExtChanged.
                case ACTION_MESSAGE_CHANGED_REMOTE_PRIVATE:
                    for (EIMMessageListener messageListener : mState.getMessageListeners()) {
                        String eimUserId = messageListener.getEimUserId();
                        messageListener.onMessageRemotePrivateExtChanged(StoreMessage.filterList(eimUserId, (List) msg.obj));
                    }
                    break;
                // Posted by notifyMessageLocalExtChanged.
                case ACTION_MESSAGE_CHANGED_LOCAL:
                    for (EIMMessageListener messageListener : mState.getMessageListeners()) {
                        String eimUserId = messageListener.getEimUserId();
                        messageListener.onMessageLocalExtChanged(StoreMessage.filterList(eimUserId, (List) msg.obj));
                    }
                    break;
                case ACTION_GROUP_CREATE:

                    // Group creation is not filtered by user id. Every group listener receives the
                    // one-element list built in notifyGroupCreate, whatever id it holds.
                    for (EIMGroupListener groupListener : mState.getGroupListeners()) {
                        groupListener.onCreate((List) msg.obj);
                    }
                    break;
                case ACTION_GROUP_DISMISSED:

                    for (EIMGroupListener groupListener : mState.getGroupListeners()) {
                        String eimUserId = groupListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            groupListener.onDismiss((List) msg.obj);
                        } else {
                            // Dismissed groups are narrowed with filterGroupList. The member cases
                            // below use filterGroupMemberList instead, because their payload is a
                            // list of EIMGroupMember rather than EIMGroup.
                            groupListener.onDismiss(StoreAIMConversation.filterGroupList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;

                case ACTION_GROUP_UPDATE:
                    break;

                case ACTION_GROUP_MEMBER_ADD:

                    // Posted by notifyGroupMemberAdd; the same empty-id rule applies as for
                    // conversations.
                    for (EIMGroupListener groupListener : mState.getGroupListeners()) {
                        String eimUserId = groupListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            groupListener.onMemberAdd((List) msg.obj);
                        } else {
                            groupListener.onMemberAdd(StoreAIMConversation.filterGroupMemberList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;

                case ACTION_GROUP_MEMBER_DEL:

                    // Posted by notifyGroupMemberDel.
                    for (EIMGroupListener groupListener : mState.getGroupListeners()) {
                        String eimUserId = groupListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            groupListener.onMemberDel((List) msg.obj);
                        } else {
                            groupListener.onMemberDel(StoreAIMConversation.filterGroupMemberList(eimUserId, (List) msg.obj));
                        }

                    }
                    break;

                case ACTION_GROUP_MEMBER_UPDATE:
                    // Posted by notifyGroupMemberUpdate.
                    for (EIMGroupListener groupListener : mState.getGroupListeners()) {
                        String eimUserId = groupListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            groupListener.onMemberUpdate((List) msg.obj);
                        } else {
                            groupListener.onMemberUpdate(StoreAIMConversation.filterGroupMemberList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                case ACTION_GROUP_KICK_OUT:
                    // Posted by notifyGroupKickout; like dismissal, it is filtered with
                    // filterGroupList.
                    for (EIMGroupListener groupListener : mState.getGroupListeners()) {
                        String eimUserId = groupListener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            groupListener.onKickOut((List) msg.obj);
                        } else {
                            groupListener.onKickOut(StoreAIMConversation.filterGroupList(eimUserId, (List) msg.obj));
                        }
                    }
                    break;
                case ACTION_GROUP_ANNOUNT_CHANGED:
                    for (EIMGroupListener listener : mState.getGroupListeners()) {
                        // The payload is a single AnnouncementData, not a list. The cast sits
                        // inside the loop, so it runs once per listener, and with no group
                        // listeners the payload is never read.
                        AnnouncementData data = (AnnouncementData) msg.obj;
                        String eimUserId = listener.getEimUserId();
                        if (TextUtils.isEmpty(eimUserId)) {
                            listener.onAnnountChanged(data.cid);
                        } else {
                            // data.userId is null when the notifier was given a null userId.
                            // equals then returns false, so only listeners with an empty id are
                            // told.
                            if (eimUserId.equals(data.userId)) {
                                listener.onAnnountChanged(data.cid);
                            }
                        }
                    }
                    break;
                case ACTION_AUTH_LOGIN:
                    // Posted by notifyLogin. A null id reaches listeners as "" and so only reaches
                    // empty-id listeners.
                    final String userId = getUserId(msg.obj);
                    for (EIMAuthStatusListener authListener : mState.getEim2AuthStatusListeners()) {
                        String listenerUserId = authListener.getUserId();
                        if (TextUtils.isEmpty(listenerUserId)) {
                            authListener.onLogin(userId);
                        } else {
                            if (listenerUserId.equals(userId)) {
                                authListener.onLogin(userId);
                            }
                        }
                    }
                    break;
                case ACTION_AUTH_LOGOUT:
                    // Posted by notifyLogout; the matching rule is the same as for login.
                    final String userId1 = getUserId(msg.obj);
                    for (EIMAuthStatusListener authListener : mState.getEim2AuthStatusListeners()) {
                        String listenerUserId = authListener.getUserId();
                        if (TextUtils.isEmpty(listenerUserId)) {
                            authListener.onLogout(userId1);
                        } else {
                            if (listenerUserId.equals(userId1)) {
                                authListener.onLogout(userId1);
                            }
                        }
                    }
                    break;
                case ACTION_AUTH_KICKOUT:

                    // Kick-outs are throttled and only delivered in the main process
                    try {
                        // Both checks run when the message is handled on the main thread, not when
                        // notifyKickOut is called, so every kick-out is queued and the drop
                        // happens here. The window passed is 5 * 60 * 1000L = 300000 ms, and when
                        // antiShakeCheck returns true no listener hears of this kick-out.
                        if (Utils.antiShakeCheck(5 * 60 * 1000L, 10)) {
                            return;
                        }
                        // AppContext.singleton() must already hold a context. If fetching it or
                        // checking the process throws, the catch below drops the kick-out after
                        // printing the stack trace.
                        if (!DeviceUtil.isMainProcess(AppContext.singleton().getContext())) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // return leaves handleMessage entirely rather than just the switch; this
                        // matches break here only because nothing follows the switch.
                        return;
                    }
                    final String userId2 = getUserId(msg.obj);

                    // Uses else-if where login and logout use a nested if, but the matching rule
                    // is the same.
                    for (EIMAuthStatusListener authListener : mState.getEim2AuthStatusListeners()) {
                        String listenerUserId = authListener.getUserId();
                        if (TextUtils.isEmpty(listenerUserId)) {
                            authListener.onKickOut(userId2);
                        } else if (listenerUserId.equals(userId2)) {
                            authListener.onKickOut(userId2);
                        }
                    }
                    break;
                case ACTION_CONNECTING:
                    // The connecting, connected and disconnected events carry only a user id. The
                    // raw integer status is delivered separately through ACTION_CONNECTED_STATUS
                    // by notifyStatus.
                    final String userId3 = getUserId(msg.obj);
                    for (EIMConnectStatusListener connectStatusListener : mState.getEim2ConnectStatusListeners()) {
                        String listenerUserId = connectStatusListener.getUserId();
                        if (TextUtils.isEmpty(listenerUserId)) {
                            connectStatusListener.onConnecting(userId3);
                        } else if (listenerUserId.equals(userId3)) {
                            connectStatusListener.onConnecting(userId3);
                        }
                    }
                    break;
                case ACTION_CONNECTED:
                    final String userId4 = getUserId(msg.obj);
                    for (EIMConnectStatusListener connectStatusListener : mState.getEim2ConnectStatusListeners()) {
                        String listenerUserId = connectStatusListener.getUserId();
                        if (TextUtils.isEmpty(listenerUserId)) {
                            connectStatusListener.onConnected(userId4);
                        } else if (listenerUserId.equals(userId4)) {
                            connectStatusListener.onConnected(userId4);
                        }
                    }
                    break;
                case ACTION_DISCONNECTED:
                    final String userId5 = getUserId(msg.obj);
                    for (EIMConnectStatusListener connectStatusListener : mState.getEim2ConnectStatusListeners()) {
                        String listenerUserId = connectStatusListener.getUserId();
                        if (TextUtils.isEmpty(listenerUserId)) {
                            connectStatusListener.onDisconnected(userId5);
                        } else if (listenerUserId.equals(userId5)) {
                            connectStatusListener.onDisconnected(userId5);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Package-private, so instances are built within me.ele.im.base. Binding the handler to
     * context.getMainLooper() makes every listener callback run on the main thread. state must not
     * be null, since handleMessage dereferences it for each event except those that reach default,
     * ACTION_GROUP_UPDATE or a dropped kick-out.
     */
    EIMNotification(Context context, EIMState state) {
        mState = state;
        mMainThreadHandler = new MainThreadHandler(context.getMainLooper());
    }

    /**
     * Conversation codes take 100-114, messages 200-210, groups 300-307, and auth and connection
     * 0-5 plus 51. The values only need to be distinct within this class, because they are matched
     * solely against msg.what of messages sent to this class's own private handler.
     */
    private static final int ACTION_CONVERSATION_CREATE = 100;
    private static final int ACTION_CONVERSATION_UPDATE = 101;
    private static final int ACTION_CONVERSATION_DELETE = 102;
    private static final int ACTION_CONVERSATION_UPDATE_TITLE = 103;
    private static final int ACTION_CONVERSATION_UPDATE_ICON = 104;
    private static final int ACTION_CONVERSATION_UPDATE_STATUS = 105;
    private static final int ACTION_CONVERSATION_UPDATE_LAST_MESSAGE = 106;
    private static final int ACTION_CONVERSATION_UPDATE_UNREAD_COUNT = 107;
    private static final int ACTION_CONVERSATION_UPDATE_TOPRANK = 108;
    private static final int ACTION_CONVERSATION_UPDATE_EVENT = 109;
    private static final int ACTION_CONVERSATION_UPDATE_ATME = 110; //@我状态变更
    private static final int ACTION_CONVERSATION_UPDATE_MEMBERS_COUNT = 111; //会话人数变更
    private static final int ACTION_CONVERSATION_ONREFRESHED = 112; //刷新
    private static final int ACTION_CONVERSATION_EXTENSIONCHANGED = 113; //扩展字段变更
    private static final int ACTION_CONVERSATION_SILENCED_CHANGE = 114; //更新是否是免打扰状态

    private static final int ACTION_GROUP_CREATE = 300;
    private static final int ACTION_GROUP_DISMISSED = 301;
    private static final int ACTION_GROUP_UPDATE = 302;
    private static final int ACTION_GROUP_MEMBER_ADD = 303;
    private static final int ACTION_GROUP_MEMBER_DEL = 304;
    private static final int ACTION_GROUP_MEMBER_UPDATE = 305;
    private static final int ACTION_GROUP_KICK_OUT = 306; //被踢出群
    private static final int ACTION_GROUP_ANNOUNT_CHANGED = 307;//群公告更新

    private static final int ACTION_MESSAGE_RECEIVE = 200;
    private static final int ACTION_MESSAGE_SENDING = 201;
    private static final int ACTION_MESSAGE_SEND_FAILED = 202;
    private static final int ACTION_MESSAGE_SEND_SUCCESS = 203;
    private static final int ACTION_MESSAGE_UPDATE = 204;
    private static final int ACTION_MESSAGE_DELETE = 205;
    private static final int ACTION_MESSAGE_BE_READ = 206;
    private static final int ACTION_MESSAGE_BE_RECALL = 207;

    private static final int ACTION_MESSAGE_CHANGED_REMOTE = 208;
    private static final int ACTION_MESSAGE_CHANGED_REMOTE_PRIVATE = 209;
    private static final int ACTION_MESSAGE_CHANGED_LOCAL = 210;

    private static final int ACTION_AUTH_LOGIN = 3;
    private static final int ACTION_AUTH_LOGOUT = 4;
    private static final int ACTION_AUTH_KICKOUT = 5;
    /**
     * 0, 1 and 2 are declared out of numeric order. That is harmless because each constant is used
     * only as a switch label and a what value.
     */
    private static final int ACTION_CONNECTING = 0;
    private static final int ACTION_DISCONNECTED = 2;
    private static final int ACTION_CONNECTED = 1;
    private static final int ACTION_CONNECTED_STATUS = 51;


    /**
     * Returns obj when it is a String, and "" for null or any other type, so the dispatch code
     * never compares against null. For example, notifyConnected(null) reaches only empty-id
     * listeners, as onConnected("").
     */
    private String getUserId(Object o) {
        try {
            if (o != null && (o instanceof String)) {
                return (String) o;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Notify msgs received
     */
    public void notifyMessageReceive(List<EIMMessage> messages) {
        // A null list posts nothing. An empty list skips the tracking loop but is still posted, so
        // listeners can be called with an empty result.
        if (messages == null) {
            return;
        }

        if (messages != null || messages.size() > 0) {
            for (EIMMessage msg : messages) {
                // Tracking is done per message on the caller's thread before posting. Null entries
                // and entries without a content type are not tracked but stay in the posted list,
                // and tracking happens even when no message listener is registered.
                if (msg != null && msg.getContentType() != null) {
                    // The default map for the message's conversation id gets the content type's
                    // value, turned into a String, under limoo_biztype_ext before the exposure
                    // event is sent.
                    Map parameters = EIMUTManager.getDefaultMap(msg.getConvId());
                    parameters.put("limoo_biztype_ext", msg.getContentType().getValue() + "");
                    EIMUTManager.getInstance().trackExposureView(null, "IM", "IM_RECEIVE_MESSAGE",
                            String.format("%s.%s.%s", "bx24059", "cx94179", "1"), parameters);
                }
            }
        }
        // Message.obtain reuses a Message from Android's shared pool. The Looper recycles it after
        // handleMessage returns, so obj is read only during dispatch.
        final Message msg = Message.obtain();
        msg.what = ACTION_MESSAGE_RECEIVE;
        // The caller's list is posted by reference and read later on the main thread, so changes
        // the caller makes to it after this call can affect what is dispatched.
        msg.obj = messages;
        // sendMessage only enqueues and returns at once. Messages sent from one thread are handled
        // in the order they were sent, so listeners see events in notify-call order.
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Notify msgs sending
     */
    public void notifyMessageSending(List<EIMMessage> messages) {
        // Unlike notifyMessageReceive, no tracking is done; a null list is the only input
        // rejected.
        if (messages == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_MESSAGE_SENDING;
        msg.obj = messages;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Notify msgs send failed
     */
    public void notifyMessageSendFailed(List<EIMMessage> messages) {
        // Handled by onMessageSendFailed with per-listener filtering through
        // StoreMessage.filterList.
        if (messages == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_MESSAGE_SEND_FAILED;
        msg.obj = messages;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Notify msgs send succeed
     */
    public void notifyMessageSendSuccess(List<EIMMessage> messages) {
        // Handled by onMessageSendSuccess. Like every list notifier, it rejects only null, so an
        // empty list is still posted.
        if (messages == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_MESSAGE_SEND_SUCCESS;
        msg.obj = messages;
        mMainThreadHandler.sendMessage(msg);

    }

    /**
     * Notify msgs updated
     */
    public void notifyMessageUpdate(List<EIMMessage> messages) {
        if (messages == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_MESSAGE_UPDATE;
        msg.obj = messages;
        mMainThreadHandler.sendMessage(msg);

    }

    /**
     * Notify msgs deleted
     */
    public void notifyMessageDelete(List<EIMMessage> messages) {
        // Handled by onMessageDelete.
        if (messages == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_MESSAGE_DELETE;
        msg.obj = messages;
        mMainThreadHandler.sendMessage(msg);

    }

    /**
     * Notify msgs be read
     */
    public void notifyMessageBeRead(List<EIMMessage> messages) {
        // Handled by onMessageBeRead.
        if (messages == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_MESSAGE_BE_READ;
        msg.obj = messages;
        mMainThreadHandler.sendMessage(msg);

    }

    /**
     * Notify msgs be recalled
     */
    public void notifyMessageBeRecall(List<EIMMessage> messages) {
        // Handled by onMessageBeRecalled.
        if (messages == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_MESSAGE_BE_RECALL;
        msg.obj = messages;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Notify msgs remote ext changed
     */
    public void notifyMessageRemoteExtChanged(List<EIMMessage> messages) {
        // Handled by onMessageRemoteExtChanged.
        if (messages == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_MESSAGE_CHANGED_REMOTE;
        msg.obj = messages;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Handled by onMessageRemotePrivateExtChanged, filtered per listener like every message event.
     */
    public void notifyMessageRemotePrivateExtChanged(List<EIMMessage> messages) {
        if (messages == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_MESSAGE_CHANGED_REMOTE_PRIVATE;
        msg.obj = messages;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Handled by onMessageLocalExtChanged.
     */
    public void notifyMessageLocalExtChanged(List<EIMMessage> messages) {
        if (messages == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_MESSAGE_CHANGED_LOCAL;
        msg.obj = messages;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Notify conversation be created
     */
    public void notifyConversationCreate(List<EIMConversation> conversations) {
        // Conversation notifiers return early only on null. The empty-id check and the per-user
        // filtering happen later, in handleMessage, on the main thread.
        if (conversations == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_CONVERSATION_CREATE;
        msg.obj = conversations;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Notify conversation be updated
     */
    public void notifyConversationUpdate(List<EIMConversation> conversations) {
        // Handled by onUpdate with the same filtering as creation.
        if (conversations == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_CONVERSATION_UPDATE;
        msg.obj = conversations;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Handled by onSilenceChange with the same per-user filtering as the other conversation
     * events.
     */
    public void notifySilencedChange(List<EIMConversation> conversations) {
        if (conversations == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_CONVERSATION_SILENCED_CHANGE;
        msg.obj = conversations;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Notify conversation be deleted
     */
    public void notifyConversationDelete(List<EIMConversation> conversations) {
        // Handled by onDelete.
        if (conversations == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_CONVERSATION_DELETE;
        msg.obj = conversations;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Notify conversation be refreshed
     */
    public void notifyConversationOnRefreshed(List<EIMConversation> conversations) {
        // Handled by onOnRefreshed.
        if (conversations == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_CONVERSATION_ONREFRESHED;
        msg.obj = conversations;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Notify conversation title changed
     */
    public void notifyConversationTitleChanged(List<EIMConversation> conversations) {
        // Handled by onTitleChanged.
        if (conversations == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_CONVERSATION_UPDATE_TITLE;
        msg.obj = conversations;
        mMainThreadHandler.sendMessage(msg);

    }

    /**
     * Notify conversation icon changed
     */
    public void notifyConversationIconChanged(List<EIMConversation> conversations) {
        // Handled by onIconChanged.
        if (conversations == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_CONVERSATION_UPDATE_ICON;
        msg.obj = conversations;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Notify conversation status changed
     */
    public void notifyConversationStatusChanged(List<EIMConversation> conversations) {
        // Handled by onStatusChanged.
        if (conversations == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_CONVERSATION_UPDATE_STATUS;
        msg.obj = conversations;
        mMainThreadHandler.sendMessage(msg);

    }

    /**
     * Notify conversation last msg changed
     */
    public void notifyConversationLastMsgChanged(List<EIMConversation> conversations) {
        // Handled by onLatestMessageChanged.
        if (conversations == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_CONVERSATION_UPDATE_LAST_MESSAGE;
        msg.obj = conversations;
        mMainThreadHandler.sendMessage(msg);

    }

    /**
     * Notify conversation unread count changed
     */
    public void notifyConversationUnReadCountChanged(List<EIMConversation> conversations) {
        // Handled by onUnreadCountChanged.
        if (conversations == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_CONVERSATION_UPDATE_UNREAD_COUNT;
        msg.obj = conversations;
        mMainThreadHandler.sendMessage(msg);

    }

    /**
     * Notify conversation top rank changed
     */
    public void notifyConversationTopRankChanged(List<EIMConversation> conversations) {
        // Handled by onTopChanged.
        if (conversations == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_CONVERSATION_UPDATE_TOPRANK;
        msg.obj = conversations;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Notify conversation at-me status changed
     */
    public void notifyConversationAtMeStatusChanged(List<EIMConversation> conversations) {
        // Handled by onAtMeStatusChanged.
        if (conversations == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_CONVERSATION_UPDATE_ATME;
        msg.obj = conversations;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Notify conversation members count changed
     */
    public void notifyConversationMembersCountChanged(List<EIMConversation> conversations) {
        // Handled by onMemberChanged.
        if (conversations == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_CONVERSATION_UPDATE_MEMBERS_COUNT;
        msg.obj = conversations;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Notify conversation event changed
     */
    public void notifyConversationEventChanged(List<EIMConversation> conversations) {
        if (conversations == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_CONVERSATION_UPDATE_EVENT;
        msg.obj = conversations;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Notify eimConversation ext info changed
     */
    public void notifyConversationExtensionChanged(List<EIMConversation> conversations) {
        // Handled by onRemoteExtChanged.
        if (conversations == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_CONVERSATION_EXTENSIONCHANGED;
        msg.obj = conversations;
        mMainThreadHandler.sendMessage(msg);
    }

    public void notifyGroupCreate(EIMGroup eimGroup) {
        // The single EIMGroup is posted as a one-element list, matching the List the handler expects.
        if (eimGroup == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_GROUP_CREATE;
        // Collections.singletonList is immutable, so a listener that tries to add to or remove
        // from the list it receives gets an UnsupportedOperationException.
        msg.obj = Collections.singletonList(eimGroup);
        mMainThreadHandler.sendMessage(msg);
    }

    public void notifyGroupDismissed(List<EIMGroup> groups) {
        // Handled by onDismiss, filtered with filterGroupList for listeners that have an id.
        if (groups == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_GROUP_DISMISSED;
        msg.obj = groups;
        mMainThreadHandler.sendMessage(msg);
    }

    public void notifyAnnouncementChanged(String userId, String groupId, EIMGroupAnnouncement announcement) {
        // Dropped when groupId is null or empty. userId is not checked, and a null one reaches
        // only listeners with an empty id.
        if (TextUtils.isEmpty(groupId)) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_GROUP_ANNOUNT_CHANGED;
        // A single AnnouncementData object is posted instead of a list, which is why the handler
        // casts msg.obj to AnnouncementData.
        msg.obj = new AnnouncementData(groupId, userId);
        mMainThreadHandler.sendMessage(msg);
    }

    public void notifyGroupKickout(List<EIMGroup> groups) {
        // Handled by onKickOut on group listeners, which is separate from the auth-level kick-out
        // posted by notifyKickOut.
        if (groups == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_GROUP_KICK_OUT;
        msg.obj = groups;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Posts the EIMGroup itself rather than wrapping it in a list as notifyGroupCreate does, so
     * the type of obj differs between these two group actions.
     */
    public void notifyGroupUpdate(EIMGroup eimGroup) {
        if (eimGroup == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_GROUP_UPDATE;
        msg.obj = eimGroup;
        mMainThreadHandler.sendMessage(msg);
    }

    public void notifyGroupMemberAdd(List<EIMGroupMember> eimGroupMembers) {
        // Handled by onMemberAdd, filtered with filterGroupMemberList for listeners that have an
        // id.
        if (eimGroupMembers == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_GROUP_MEMBER_ADD;
        msg.obj = eimGroupMembers;
        mMainThreadHandler.sendMessage(msg);
    }

    public void notifyGroupMemberDel(List<EIMGroupMember> eimGroupMembers) {
        // Handled by onMemberDel.
        if (eimGroupMembers == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_GROUP_MEMBER_DEL;
        msg.obj = eimGroupMembers;
        mMainThreadHandler.sendMessage(msg);
    }

    public void notifyGroupMemberUpdate(List<EIMGroupMember> eimGroupMembers) {
        // Handled by onMemberUpdate.
        if (eimGroupMembers == null) return;
        final Message msg = Message.obtain();
        msg.what = ACTION_GROUP_MEMBER_UPDATE;
        msg.obj = eimGroupMembers;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * The auth and connection notifiers do no null check. A null id is posted as is, and getUserId
     * turns it into "" at dispatch.
     */
    public void notifyLogin(String eimUserId) {
        sendMessage(ACTION_AUTH_LOGIN, eimUserId);
    }

    /**
     * The status is passed through unchanged in arg1 to onRawConnectionStatus, so any range check
     * belongs to the listener.
     */
    public void notifyStatus(String eimUserId, int status) {
        sendMessage(ACTION_CONNECTED_STATUS, eimUserId, status);
    }

    /**
     * Handled by onLogout, with exact-id matching or delivery to empty-id listeners.
     */
    public void notifyLogout(String eimUserId) {
        sendMessage(ACTION_AUTH_LOGOUT, eimUserId);
    }

    /**
     * Always queued; the throttle and main-process checks run later, in handleMessage, so this
     * call cannot tell whether the kick-out will be delivered.
     */
    public void notifyKickOut(String eimUserId) {
        sendMessage(ACTION_AUTH_KICKOUT, eimUserId);
    }

    /**
     * Handled by onConnecting.
     */
    public void notifyConnecting(String eimUserId) {
        sendMessage(ACTION_CONNECTING, eimUserId);
    }

    /**
     * Handled by onConnected.
     */
    public void notifyConnected(String eimUserId) {
        sendMessage(ACTION_CONNECTED, eimUserId);
    }

    /**
     * Handled by onDisconnected.
     */
    public void notifyDisconnected(String eimUserId) {
        sendMessage(ACTION_DISCONNECTED, eimUserId);
    }

    /**
     * Shared by the auth and connection notifiers. The id goes in obj, where getUserId reads it
     * back, and arg1 is left at the pool default.
     */
    private void sendMessage(int action, String obj) {
        final Message msg = Message.obtain();
        msg.what = action;
        msg.obj = obj;
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * The status goes in the int field arg1, leaving obj free for the user id; only the
     * ACTION_CONNECTED_STATUS case reads arg1.
     */
    private void sendMessage(int action, String obj, int arg1) {
        final Message msg = Message.obtain();
        msg.what = action;
        msg.obj = obj;
        msg.arg1 = arg1;
        mMainThreadHandler.sendMessage(msg);
    }

}
