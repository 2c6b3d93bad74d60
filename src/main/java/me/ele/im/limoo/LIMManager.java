package me.ele.im.limoo;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.ele.im.base.EIMAuthStatusListener;
import me.ele.im.base.EIMAvailableState;
import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMConfig;
import me.ele.im.base.EIMConnectStatusListener;
import me.ele.im.base.EIMConversationListener;
import me.ele.im.base.EIMMessageListener;
import me.ele.im.base.EIMOnlineConfig;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.EIMState;
import me.ele.im.base.connect.EIM2LoginOption;
import me.ele.im.base.constant.EIMConversationTypeEnum;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.Announcement.EIMGroupAnnouncement;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.conversation.EIMGroupCallback;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.init.EIMInitCallBack;
import me.ele.im.base.init.EIMInitError;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.log.LogMsg;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.base.message.content.EIMTextContentImpl;
import me.ele.im.base.user.EIMAuthResultCallback;
import me.ele.im.base.user.EIMAuthToken;
import me.ele.im.base.user.EIMAuthTokenCallback;
import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.limoo.network.RequestTokenBody;
import me.ele.im.limoo.network.TokenHelper;
import me.ele.im.uikit.Conversation;
import me.ele.im.uikit.EIMCallback;
import me.ele.im.uikit.EIMManager;
import me.ele.im.uikit.LIMCallback;
import me.ele.im.uikit.MessageUtils;
import me.ele.im.uikit.conversation.ConversationHelper;
import me.ele.im.uikit.db.UISP;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.ReminderMessageBean;
import me.ele.im.uikit.network.EIMHttpUtils;
import me.ele.im.uikit.search.EIMSearchResult;
import me.ele.im.uikit.search.SearchHelper;

/**
 * Static facade over EIMManager and EIMClient that pins every call to the IM2 stack. Most methods
 * forward their arguments unchanged, so null handling and threading are those of the delegate.
 */
public class LIMManager {
    private static final String TAG = "LIMManager";

    public static void init(Context context, EIMConfig config) {
        init(context, config, null);
    }

    /**
     * Null context or config fails in one of two ways. A DEBUG build throws. A release build logs
     * the problem, reports EIMInitError code 1 to the callback if one was given, and returns
     * without initialising.
     */
    public static void init(Context context, EIMConfig config, EIMInitCallBack callback) {
        if (context == null || config == null) {
            LogMsg.buildMsg("LIMManager init param is null ").e().submit();
            if (EIMLogUtil.DEBUG) {
                throw new IllegalArgumentException("LIMManager init param is null");
            }
            if (callback != null) {
                callback.onFailed(new EIMInitError(1, "LIMManager init param is null"));
            }
            return;
        }

        // Forces IM2 whatever online config the caller supplied. A missing config, or one that
        // answers another version, is replaced by a config that always returns IM2.
        if (config.getOnlineConfig() == null || config.getOnlineConfig().useIMVersion() != EIMAvailableState.IM2) {
            config.setOnlineConfig(new EIMOnlineConfig() {
                @Override
                public EIMAvailableState useIMVersion() {
                    return EIMAvailableState.IM2;
                }
            });
        }

        // The flag is set before EIMManager.init so that init already sees it. The SDK version is
        // set to 2.0 only after init returns, and it is set even when init fails.
        config.beInitNew = true;
        EIMManager.init(context, config, callback);
        EIMClient.setImVersion(EIMSdkVer.SDK_2_0);
    }

    public static boolean isLogin(String userId) {
        return EIMManager.isLogin(userId);
    }

    /**
     * Shortcut overload that always enables runtime error retry.
     */
    public static synchronized void loginIM(final Context context, EIM2LoginOption eim2LoginOption, final EIMRequestCallback<String> callback) {
        loginIM(context, eim2LoginOption, callback, true);
    }

    public static synchronized void loginIM(final Context context, final EIM2LoginOption eim2LoginOption, final EIMRequestCallback<String> callback, boolean needRuntimeErrorRetry) {
        // A user who is already logged in gets onSuccess with their IM2 user id at once, and
        // loginIM2 is not called again. A null option or callback throws here.
        if (EIMManager.isLogin(eim2LoginOption.getIm2UserId())) {
            callback.onSuccess(eim2LoginOption.getIm2UserId());
            return;
        }
        EIMManager.loginIM2(context, eim2LoginOption, callback, needRuntimeErrorRetry);
    }

    /**
     * The token comes from the caller's IFetchToken. The token body is built each time the SDK
     * asks for auth, so it uses the current context and role.
     */
    public static synchronized void loginIM(final Context context,
                                            final String aimUserId,
                                            final String roleType,
                                            final EIMRequestCallback requestCallback,
                                            final IFetchToken fetchToken,
                                            boolean needRuntimeErrorRetry) {
        loginIM(context, new EIM2LoginOption(aimUserId, roleType, new EIMAuthTokenCallback() {
            @Override
            public void obtainAuthToken(EIMUserId currAimUserId, final EIMAuthResultCallback callback) {
                RequestTokenBody body = TokenHelper.createTokenBody(context, aimUserId, roleType);
                // onStart is stamped with the current time before the fetch is handed off. With no
                // fetcher, the outer login callback fails with an empty code, and the auth
                // callback is never completed.
                if (fetchToken != null) {
                    callback.onStart(System.currentTimeMillis());
                    fetchToken.onFetch(EIMHttpUtils.buildUrlForToken(), body, callback);
                } else {
                    requestCallback.onFailed("", "fetchToken is null");
                }
            }
        }), requestCallback, needRuntimeErrorRetry);
    }

    /**
     * The token is requested through TokenHelper with the default retry setting. A token failure
     * goes to the login callback, not to the auth callback.
     */
    public static synchronized void loginIM(final Context context, final String aimUserId, final String roleType, final EIMRequestCallback requestCallback) {
        loginIM(context, new EIM2LoginOption(aimUserId, roleType, new EIMAuthTokenCallback() {
            @Override
            public void obtainAuthToken(EIMUserId currAimUserId, final EIMAuthResultCallback callback) {
                TokenHelper.requestToken(aimUserId, new EIMRequestCallback<EIMAuthToken>() {
                    @Override
                    public void onSuccess(EIMAuthToken eimAuthToken) {
                        callback.onSuccess(eimAuthToken);
                    }

                    @Override
                    public void onFailed(String code, String message) {
                        requestCallback.onFailed(code, message);
                    }
                });
            }
        }), requestCallback);
    }

    public static String getDeviceId() {
        return EIMManager.getDeviceId();
    }

    public static String getRemoteSelfName(EIMMessage message) {
        return EIMManager.getRemoteSelfName(message);
    }

    public static String getRemoteOtherName(EIMMessage message) {
        return EIMManager.getRemoteOtherName(message);
    }

    public static String getRemoteRoleName(EIMMessage message) {
        return EIMManager.getRemoteRoleName(message);
    }

    public static String getTrackingId(EIMConversation conversation) {
        return EIMManager.getTrackingId(conversation);
    }

    /**
     * The cached announcement hash for the cid is cleared right after the removal request is
     * issued. It does not wait for the callback, so the hash is gone even if the removal later
     * fails.
     */
    public static void removeConversationById(String users, String cid, EIMRequestCallback<Void> callback) {
        EIMManager.removeConversationById(users, cid, EIMSdkVer.SDK_2_0, callback);
        UISP.removeAnnouncementContentHash(cid);
    }

    public static void removeAllConversation(String users, EIMRequestCallback<Void> eimRequestCallback) {
        EIMManager.removeAllConversation(users, eimRequestCallback);
    }

    public static String getCurrentUserId() {
        return EIMUserManager.INT().getCurrentUserId();
    }

    public static boolean isServiceConnected(EIMUserId eimUserId) {
        return EIMManager.isServiceConnected(eimUserId);
    }

    public static boolean checkInitFinished() {
        return EIMClient.checkIM2InitFinished();
    }

    /**
     * Listener cleanup runs right after the disconnect request, not in its callback. A null user
     * id clears the listeners under the empty-string key.
     */
    public static void disconnect(EIMUserId eimUserId, Context context, EIMRequestCallback<Void> callback) {
        EIMManager.disconnectIM2(eimUserId, context, callback);
        String userId = "";
        if (eimUserId != null) {
            userId = eimUserId.getUid();
        }

        EIMState.getInstance().clearConvListener(userId);
        EIMState.getInstance().clearMsgListener(userId);
    }

    public static void addConnectStatusListener(EIMConnectStatusListener statusListener) {
        EIMLogUtil.i(LogMsg.buildMsg("addConnectStatusListener"));
        EIMManager.addIM2ConnectStatusListener(statusListener);
    }

    public static void removeConnectStatusListener(EIMConnectStatusListener statusListener) {
        EIMLogUtil.i(LogMsg.buildMsg("removeConnectStatusListener"));
        EIMManager.removeIM2ConnectStatusListener(statusListener);
    }

    public static void addAuthStatusListener(EIMAuthStatusListener listener) {
        EIMLogUtil.i(LogMsg.buildMsg("addAuthStatusListener"));
        EIMManager.addIM2AuthStatusListener(listener);
    }

    public static boolean removeAuthStatusListener(EIMAuthStatusListener listener) {
        EIMLogUtil.i(LogMsg.buildMsg("removeAuthStatusListener"));
        return EIMManager.removeIM2AuthStatusListener(listener);
    }

    public static void addMessageStatusListener(String userId, EIMMessageListener listener) {
        EIMManager.addMessageStatusListener(userId, listener);
    }

    public static boolean removeMessageStatusListener(EIMMessageListener listener) {
        return EIMManager.removeMessageStatusListener(listener);
    }

    public static void clearConversationUnReadCount(String cid, String userId, EIMConversationTypeEnum type) {
        EIMManager.clearConversationUnReadCount(cid, userId, type);
    }

    /**
     * An uninitialised SDK is only logged. The callback is never invoked in that case, so callers
     * must not wait on it.
     */
    public static void clearAllConvsRedPoint(String userId, EIMRequestCallback<Object> callback) {
        try {
            EIMClient.getConversationService().clearAllConvsRedPoint(userId, callback);
        } catch (SDKNotInitException e) {
            e.printStackTrace();
        }
    }

    public static void getConversationListCountAfterTimestamp(String cid, long timestamp, EIMCallback<Integer> callback) {
        EIMManager.getConversationListCountAfterTimestamp(cid, timestamp, callback);
    }

    public static void getConversationListCount(List<Conversation> conversationList, EIMCallback<Integer> callback) {
        EIMManager.getConversationListCount(conversationList, callback);
    }

    /**
     * 会话服务的会话查询
     *
     * @param users    用户id
     * @param callback 回调方法
     */
    public static void getConversationList(String users, EIMCallback<List<Conversation>> callback) {
        EIMManager.getConversationList(users, callback);
    }

    public static void getConversationList(String users, ArrayList<String> userIds, EIMCallback<List<EIMConversation>> callback) {
        EIMManager.getConversationList(users, userIds, callback);
    }

    /**
     * 会话服务的会话查询
     *
     * @param users    用户id
     * @param callback 回调方法
     */
    @Deprecated
    public static void getAllConversationList(String users, EIMCallback<List<Conversation>> callback) {
        EIMManager.getAllConversationList(users, callback);
    }

    /**
     * 批量获取多个conversation实例
     *
     * @param users    用户id
     * @param callback 回调方法
     */
    public static void getEIMConversationList(String users, EIMCallback<List<EIMConversation>> callback) {
        EIMManager.getEIMConversationList(users, callback);
    }

    /**
     * 批量获取count个数的会话
     *
     * @param users
     * @param count
     * @param callback
     */
    public static void getEIMConversationList(String users, int count, EIMCallback<List<EIMConversation>> callback) {
        // A timestamp of -1 is passed through to ConversationHelper; the meaning of -1 is decided
        // there, not in this class.
        ConversationHelper.getConversationListAfterTimestamp2(users, -1, count, callback);
    }

    /**
     * 批量获取count个数的会话（带分页）
     *
     * @param users
     * @param offset 偏移量
     * @param count
     * @param callback
     */
    public static void getEIMConversationListOffset(String users, int offset, int count, EIMCallback<List<EIMConversation>> callback) {
        // Same query as getEIMConversationListOffsetAll except that the flag is true here. What
        // the flag filters is decided in ConversationHelper.
        ConversationHelper.getConversationListAfterTimestamp2Offset(users, -1, offset, count, true, callback);
    }

    /**
     * 批量获取count个数的会话（带分页）
     *
     * @param users
     * @param offset 偏移量
     * @param count
     * @param callback
     */
    public static void getEIMConversationListOffsetAll(String users, int offset, int count, EIMCallback<List<EIMConversation>> callback) {
        ConversationHelper.getConversationListAfterTimestamp2Offset(users, -1, offset, count, false, callback);
    }

    /**
     * 根据时间轴获取会话列表
     *
     * @param users
     * @param timeStamp
     * @param callback
     */
    @Deprecated
    public static void getConversationListAfterTimestamp(String users, long timeStamp, EIMCallback<List<Conversation>> callback) {
        EIMManager.getConversationListAfterTimestamp(users, timeStamp, callback);
    }

    /**
     * 根据时间轴获取会话列表
     *
     * @param users
     * @param timeStamp
     * @param callback
     */
    @Deprecated
    public static void getConversationListAfterTimestamp2(String users, long timeStamp, EIMCallback<List<EIMConversation>> callback) {
        EIMManager.getConversationListAfterTimestamp2(users, timeStamp, callback);
    }

    /**
     * 根据时间轴获取会话列表
     *
     * @param users
     * @param timeStamp
     * @param callback
     */
    @Deprecated
    public static void getConversationListAfterTimestamp3(String users, long timeStamp, EIMCallback<List<Conversation>> callback) {
        EIMManager.getConversationListAfterTimestamp3(users, timeStamp, callback);
    }

    /**
     * 根据时间轴获取会话列表
     *
     * @param users
     * @param timeStamp
     * @param callback
     */
    public static void getConversationListAfterTimestampForDeliver(String users, long timeStamp, EIMCallback<List<Conversation>> callback) {
        EIMManager.getConversationListAfterTimestampForDeliver(users, timeStamp, callback);
    }

    /**
     * 根据时间轴获取会话列表
     *
     * @param users
     * @param timeStamp
     * @param callback
     */
    public static void getConversationListAfterTimestamp3ForDeliver(String users, long timeStamp, EIMCallback<List<Conversation>> callback) {
        EIMManager.getConversationListAfterTimestamp3ForDeliver(users, timeStamp, callback);
    }

    /**
     * 获取count个数的会话列表
     *
     * @param users
     * @param count
     * @param callback
     */
    public static void getConversationListByCount(String users, int count, EIMCallback<List<Conversation>> callback) {
        EIMManager.getConversationListByCount(users, count, callback);
    }

    /**
     * 获取未读会话列表
     *
     * @param users
     * @param callback
     */
    public static void getUnreadConversationList(String users, EIMCallback<List<Conversation>> callback) {
        EIMManager.getUnreadConversationList(users, callback);
    }

    public static void getUnreadEIMConversationList(String users, EIMCallback<List<EIMConversation>> callback) {
        EIMManager.getUnreadEIMConversationList(users, callback);
    }

    /**
     * 获取对应的会话列表
     *
     * @param users
     * @param predicate
     * @param callback
     */
    public static void getConversationList(String users, io.reactivex.functions.Predicate predicate, EIMCallback<List<Conversation>> callback) {
        EIMManager.getConversationList(users, predicate, callback);
    }

    /**
     * 获取对应的会话列表
     *
     * @param users
     * @param predicate
     * @param callback
     */
    public static void getEIMConversationList(String users, io.reactivex.functions.Predicate predicate, EIMCallback<List<EIMConversation>> callback) {
        EIMManager.getEIMConversationList(users, predicate, callback);
    }

    public static void getEIMConversationList(String users, int count, io.reactivex.functions.Predicate predicate, EIMCallback<List<EIMConversation>> callback) {
        EIMManager.getEIMConversationListEx(users, count, predicate, callback);
    }

    /**
     * 获取会话信息
     *
     * @param users
     * @param cid
     * @param callback
     */
    public static void getConversation(String users, String cid, EIMCallback<Conversation> callback) {
        ConversationHelper.queryConversationInfo(users, cid, callback);
    }

    public static void removeLocalConversation(String users, String cids, EIMCallback<Boolean> callback) {
        EIMManager.removeLocalConversation(users, cids, callback);
    }

    public static void leaveConversation(String conversationId, String users, EIMCallback<Boolean> callback) {
        EIMManager.leaveConversation(conversationId, users, callback);
    }

    public static void listAllMembersByConversationId(String conversationId, String users, int offset, EIMCallback<List<EIMGroupMember>> callback) {
        EIMManager.listAllMembersByConversationId(conversationId, users, offset, callback);
    }

    public static void listAllMembers(String users, final String cid, EIMGroupCallback<List<EIMGroupMember>> callback) {
        EIMManager.listAllMembers(users, cid, callback);
    }

    public static void listLocalMembersByConversationId(String conversationId, String users, int offset, int limit, EIMCallback<List<EIMGroupMember>> callback) {
        EIMManager.listLocalMembersByConversationId(conversationId, users, offset, limit, callback);
    }

    public static void listMembersByUids(String conversationId, String users, ArrayList<String> uids, EIMCallback<List<EIMGroupMember>> callback) {
        EIMManager.listMembersByUids(conversationId, users, uids, callback);
    }

    public static void setConversationMute(String cid, String users, boolean muteOpen, EIMCallback<Boolean> callback) {
        EIMManager.setConversationMute(cid, users, muteOpen, callback);
    }

    public static void getConversationAnnouncement(String users, String cid, EIMCallback<EIMGroupAnnouncement> callback) {
        EIMManager.getConversationAnnouncement(users, cid, callback);
    }

    /**
     * 获取外层的conversation对象
     *
     * @param user
     * @param conversationId
     * @param callback
     */
    public static void getEIMConversation(String user, String conversationId, EIMCallback<EIMConversation> callback) {
        ConversationHelper.getEIMConversationById(user, conversationId, callback);
    }

    public static void convertEIMConversation2Conversation(String user, EIMConversation eimConversation, EIMCallback<Conversation> callback) {
        EIMManager.convertEIMConversation2Conversation(user, eimConversation, callback);
    }

    public static void addConversationListener(String cid, EIMConversationListener eimConversationListener) {
        EIMManager.addConversationListener(cid, eimConversationListener);
    }

    public static void removeConversationListener(EIMConversationListener eimConversationListener) {
        EIMManager.removeConversationListener(eimConversationListener);
    }

    public static void sendRemindMessage(String user, EIMConversation eimConversation, ReminderMessageBean remindMsg) {
        EIMManager.sendRemindMessage(user, eimConversation, remindMsg);
    }

    public static void reminderCallback(String user, Message reminderMessage, boolean success) {
        EIMManager.reminderCallback(user, reminderMessage, success);
    }

    /**
     * 会话内查询聊天消息
     *
     * @param cid
     * @param keyword
     * @param offset
     * @param limit
     * @param callback
     */
    public static void searchMsgInConversation(String cid, String userId, final String keyword, final int offset, final int limit, final LIMCallback<EIMSearchResult> callback) {
        SearchHelper.searchMsgInConversation(cid, userId, keyword, offset, limit, callback);
    }

    /**
     * 全局搜索聊天内容*
     *
     * @param users
     * @param keyword
     * @param offset
     * @param limit
     * @param callback
     */
    public static void searchChatByKeyword(String users, final String keyword, final int offset, int limit, final LIMCallback<List<EIMSearchResult>> callback) {
        SearchHelper.searchChatByKeyword(users, keyword, offset, limit, callback);
    }

    /**
     * 修改指定会话的置顶状态
     *
     * @param Cid          会话标识
     * @param user         user id
     * @param top          是否开启会话置顶
     * @param callback
     */
    public static void setTop(String Cid, String user, boolean top, EIMRequestCallback<Long> callback) {
        try {
            EIMClient.getConversationService().setTop(Cid, user, top, callback);
        } catch (SDKNotInitException e) {
            e.printStackTrace();
            callback.onFailed("-1", "SDK is not init");
        }
    }

    /**
     * 获取当前用户的未读数
     *
     * @param userId
     */
    public static void getUnReadCount(String userId, final EIMRequestCallback<Long> callback) {
        try {
            EIMClient.getConversationService().getUnReadCount(userId, 0, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getUnReadCountBeforeTime(String userId, long startTime, final EIMRequestCallback<Long> callback) {
        try {
            EIMClient.getConversationService().getUnReadCount(userId, startTime, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getConvInfoForMessageCenter(String userId, final EIMRequestCallback<Pair<Long, EIMMessage>> callback) {
        try {
            EIMClient.getConversationService().getConvInfoForMessageCenter(userId, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches at most 100 conversations. Those that are null or have no last message are dropped,
     * so the result may be shorter than the list the service returned.
     */
    public static void getConversationListForMessageCenter(String userId, final EIMRequestCallback<List<EIMConversation>> callback) {
        try {
            EIMClient.getConversationService().getConversationList(userId, 100).setCallback(new EIMRequestCallback<List<EIMConversation>>() {
                @Override
                public void onSuccess(List<EIMConversation> eimConversations) {
                    // Null or empty input is passed on as it is, so the callback may receive null
                    // here.
                    if (eimConversations == null || eimConversations.size() == 0) {
                        callback.onSuccess(eimConversations); // 如果会话列表为空，则直接回调成功，不去过滤
                        return;
                    }
                    List<EIMConversation> result = new ArrayList<>();
                    for (EIMConversation conversation : eimConversations) {
                        if (conversation != null && conversation.getLastMessage() != null) {
                            result.add(conversation);
                        }
                    }
                    callback.onSuccess(result);
                }

                @Override
                public void onFailed(String errCode, String errDesc) {
                    callback.onFailed(errCode, errDesc);
                }
            });
        } catch (Exception e) {
            // Unlike the unread-count methods, a synchronous failure is reported with code "-1".
            // The message may be null.
            callback.onFailed("-1", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds preview text for the last message. With no conversation or no last message it returns
     * "". A type with no mapping also yields "", never null.
     */
    public static String getMessageContent(EIMConversation conversation) {
        String latestMessageTxt = "";
        if (conversation == null || conversation.getLastMessage() == null) {
            return latestMessageTxt;
        }
        EIMMessage lastMessage = conversation.getLastMessage();
        String messageTxt = null;
        EIMMessage.CreateType createType = lastMessage.getCreateType();
        EIMMessage.ContentType contentType = lastMessage.getContentType();
        // A recalled message shows the recall placeholder, and the role prefix is not applied to
        // it.
        if(lastMessage.isRecall()) {
            messageTxt = "[消息已撤回]";
        } else if (EIMMessage.CreateType.SYSTEM.equals(createType)) {
            if (EIMMessage.ContentType.TEXT.equals(contentType)) {
                // A system message produces text only for TEXT content. Any other system content
                // yields "".
                messageTxt = ((EIMTextContentImpl) lastMessage.getContent()).getContent();
            }
        } else if (EIMMessage.CreateType.USER.equals(createType)) {
            if (EIMMessage.ContentType.IMAGE.equals(contentType)) {
                messageTxt = "[图片]";
            } else if (EIMMessage.ContentType.AUDIO.equals(contentType)) {
                messageTxt = "[语音]";
            } else if (EIMMessage.ContentType.VIDEO.equals(contentType)) {
                messageTxt = "[视频]";
            } else if (EIMMessage.ContentType.TEXT.equals(contentType)
                    || EIMMessage.ContentType.AT.equals(contentType)) {
                messageTxt = ((EIMMessageContent.EIMTextContent) lastMessage.getContent()).getContent();
            } else if (EIMMessage.ContentType.GEO.equals(contentType)) {
                messageTxt = "[位置地图]";
            } else if (EIMMessage.ContentType.ELE_CUSTOM.equals(contentType)) {
                EIMMessageContent.EIMCustomContent messageContent = ((EIMMessageContent.EIMCustomContent) lastMessage.getContent());
                // forNumber is switched on directly. If it returns null for an unknown number, the
                // switch throws a NullPointerException.
                switch (EIMMessage.CustomType.forNumber(messageContent.customType())) {
                    case ELE_SHOP_INFO:
                        messageTxt = "[商品]";
                        break;
                    case ELE_ANNOUNCEMENT:
                        messageTxt = "[群公告]";
                        break;
                    case ELE_RED_PACKET:
                        messageTxt = "[红包]";
                        break;
                    default:
                        messageTxt = MessageUtils.getCustomContent(lastMessage);
                        break;
                }
            }

            // The sender-role prefix is added only to user messages in groups that are not
            // extra-large. The role "骑手" is renamed to "骑士" before the check, so both names print
            // as "骑士".
            if (!conversation.isExtraLargeGroup()) {
                // The null branch can never run because conversation was already null-checked
                // above. The check that follows needs at least 2 members.
                int totalMembers = conversation == null ? 1 : conversation.totalMembers();
                String senderRole = EIMManager.getRemoteRoleName(lastMessage);
                if ("骑手".equals(senderRole)) {
                    senderRole = "骑士";
                }
                if (totalMembers >= 2 && ("商家".equals(senderRole) || "骑士".equals(senderRole) || "顾客".equals(senderRole))) {
                    // If messageTxt is still null here, for example with unmapped content, the
                    // preview shows the text "null" after the prefix, such as "商家: null".
                    messageTxt = String.format(Locale.getDefault(), "%s: %s", senderRole, messageTxt);
                }
            }
        }
        if (messageTxt != null) {
            latestMessageTxt = messageTxt;
        }
        return latestMessageTxt;
    }

}
