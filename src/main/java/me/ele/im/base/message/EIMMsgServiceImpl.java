/*
 * Connects the AIM messaging SDK to the EIM layer in both directions. Outbound calls such as send,
 * resend, local send, read, recall, history queries, delete and extension updates look up the
 * AIMModule for a client id and forward to its message service. Results go back through
 * EIMFutureTask callbacks, listener callbacks or metrics logs. Inbound, the per-client listener
 * objects registered by addMessageListener wrap each SDK batch into StoreMessage lists and hand
 * them to EIMMsgCache, passing this instance as the callback target. The onCache methods then
 * convert StoreMessage entries to EIMMessageImpl and push them through the notification object
 * held by mState. Received and recalled messages also feed the at-message cache, which answers the
 * at-message queries at the end.
 */
package me.ele.im.base.message;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMModule;
import com.alibaba.dingpaas.aim.AIMMsgChangeListener;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgDeleteMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgListMsgsReadStatus;
import com.alibaba.dingpaas.aim.AIMMsgListNextMsgsListener;
import com.alibaba.dingpaas.aim.AIMMsgListPreviousMsgsListener;
import com.alibaba.dingpaas.aim.AIMMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgLocalExtensionUpdateInfo;
import com.alibaba.dingpaas.aim.AIMMsgReSendMessage;
import com.alibaba.dingpaas.aim.AIMMsgReSendMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgReadStatus;
import com.alibaba.dingpaas.aim.AIMMsgRecallMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgSendMediaProgress;
import com.alibaba.dingpaas.aim.AIMMsgSendMessage;
import com.alibaba.dingpaas.aim.AIMMsgSendMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgSendMsgToLocalListener;
import com.alibaba.dingpaas.aim.AIMMsgSendStatus;
import com.alibaba.dingpaas.aim.AIMMsgSourceType;
import com.alibaba.dingpaas.aim.AIMMsgUpdateLocalExtensionListener;
import com.alibaba.dingpaas.aim.AIMNewMessage;
import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMConfig;
import me.ele.im.base.EIMFutureTask;
import me.ele.im.base.EIMMessageListener;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.EIMState;
import me.ele.im.base.InvocationFuture;
import me.ele.im.base.constant.EIMConversationTypeEnum;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.log.LogMsg;
import me.ele.im.base.message.atmsg.AtMsgLocal;
import me.ele.im.base.message.atmsg.EIMAtMsgCache;
import me.ele.im.base.message.storemsg.StoreMessage;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.Apf2Utils;
import me.ele.im.base.utils.ApfUtils;
import me.ele.im.base.utils.AppContext;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.base.utils.LimooLogUtil;
import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.base.utils.UI;

/**
 * Implements both EIMMsgCache listener interfaces so the inner SDK listeners can pass
 * EIMMsgServiceImpl.this to the cache setters, and the cache's output arrives back in the onCache
 * methods below.
 */
public class EIMMsgServiceImpl implements EIMMsgCache.onCacheMsgChangeListener, EIMMsgCache.onCacheMsgListener, EIMMsgService {

    private static final String TAG = EIMMsgServiceImpl.class.getSimpleName();
    /**
     * Shared state that supplies the notification dispatcher used by every onCache method and
     * holds the application-level EIMMessageListeners.
     */
    private EIMState mState;
    /**
     * Built from the config's beOpenCache flag and cacheTime; every inbound SDK batch from the
     * inner listeners is routed through it.
     */
    private EIMMsgCache eimMsgCache;
    private EIMAtMsgCache eimAtMsgCache;
    /**
     * Holds at most one EIMMsgListener per client id, because initIM2MsgListener adds one only
     * when getMsgListener finds none. CopyOnWriteArrayList lets the lookups iterate while
     * listeners are added or removed.
     */
    private List<EIMMsgListener> msgListeners;
    /**
     * Same one-per-client-id rule as msgListeners, for the change listeners.
     */
    private List<EIMMsgChangeListener> msgChangeListeners;

    public EIMMsgServiceImpl(EIMState state, EIMConfig eimConfig) {
        this.mState = state;
        this.eimMsgCache = new EIMMsgCache(eimConfig.beOpenCache,eimConfig.cacheTime);
        this.eimAtMsgCache = new EIMAtMsgCache(state.getContext());

        msgListeners = new CopyOnWriteArrayList<>();
        msgChangeListeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onCacheAddedMessages(ArrayList<StoreMessage> addedMessages) {
        List<EIMMessage> sendingMessages = parseSending(addedMessages);
        if (sendingMessages != null && sendingMessages.size() > 0) {
            mState.getNotification().notifyMessageSending(sendingMessages);
        }

        Pair<List<EIMMessage>, Pair<List<EIMMessage>, List<EIMMessage>>> pair = parseNewStatus(addedMessages);
        if (pair.first.size() > 0) {
            mState.getNotification().notifyMessageReceive(pair.first);

            eimAtMsgCache.parseMessageReceive(pair.first);
        }


    }

    @Override
    public void onCacheRemovedMessages(ArrayList<StoreMessage> removedMessages) {
        // No emptiness check here, so the delete notification fires even when parsing yields an
        // empty list.
        List<EIMMessage> imMessages = parseIm2Msg(removedMessages);
        mState.getNotification().notifyMessageDelete(imMessages);
    }

    @Override
    public void onCacheMsgUnreadCountChanged(ArrayList<StoreMessage> msgs) {
        // Converts the batch without any status filter and reports it as read-state changes.
        List<EIMMessage> eimMessages = parseIm2Msg(msgs);
        mState.getNotification().notifyMessageBeRead(eimMessages);
    }

    @Override
    public void onCacheStoredMessages(ArrayList<StoreMessage> msgs) {

    }

    @Override
    public void onCacheMsgExtensionChanged(ArrayList<StoreMessage> msgs) {
        // Remote extension changes are reported on the remote-ext channel.
        List<EIMMessage> eimMessages = parseIm2Msg(msgs);
        mState.getNotification().notifyMessageRemoteExtChanged(eimMessages);
    }

    @Override
    public void onCacheMsgLocalExtensionChanged(ArrayList<StoreMessage> msgs) {
        // This only runs for batches that passed filterForUpdate in the change listener, so a lone
        // unknown-type message never reaches here.
        List<EIMMessage> eimMessages = parseIm2Msg(msgs);
        mState.getNotification().notifyMessageLocalExtChanged(eimMessages);
    }

    @Override
    public void onCacheMsgUserExtensionChanged(ArrayList<StoreMessage> msgs) {
        // User extension changes are reported as remote private extension changes.
        List<EIMMessage> eimMessages = parseIm2Msg(msgs);
        mState.getNotification().notifyMessageRemotePrivateExtChanged(eimMessages);
    }

    @Override
    public void onCacheMsgRecalled(ArrayList<StoreMessage> msgs) {
        List<EIMMessage> eimMessages = parseIm2Msg(msgs);
        mState.getNotification().notifyMessageBeRecall(eimMessages);

        // Also tells the at-message cache, so at-message state can account for the recalled
        // messages.
        eimAtMsgCache.notifyMessageBeRecall(eimMessages);
    }

    @Override
    public void onCacheMsgStatusChanged(ArrayList<StoreMessage> msgs) {


        // The pair is (success, (fail, sending)). For example, a batch with one sent and one
        // failed message gives value.first of size 1, value.second.first of size 1 and
        // value.second.second empty, so only the success and failure notifications fire.
        Pair<List<EIMMessage>, Pair<List<EIMMessage>, List<EIMMessage>>> value = parseStatus(msgs);

        if (!CollectionUtils.isEmpty(value.first)) {
            //成功item
            mState.getNotification().notifyMessageSendSuccess(value.first);
        }
        if (!CollectionUtils.isEmpty(value.second.first)) {
            //失败item
            mState.getNotification().notifyMessageSendFailed(value.second.first);
        }
        if (!CollectionUtils.isEmpty(value.second.second)) {
            //sending的item
            mState.getNotification().notifyMessageSending(value.second.second);
        }
    }

    /**
     * 发送消息
     */
    @Override
    public void sendMessage(String clientId, String uid, EIMConversationTypeEnum type, EIMMessage message, Map<String, String> reactNativeParams) {
        // Uses the SDK version reported by EIMClient as the sdkver argument of the full overload.
        sendMessage(clientId, uid, type, EIMClient.getImSdkVer(), message, reactNativeParams);
    }

    /**
     * Builds metric tags. opentype is always "1" and message_type may be -1 when getMessageType
     * failed. For example, userId "ab12345" adds role "ab", but an id of three characters or
     * fewer, such as "abc", adds no role.
     */
    private HashMap<String, String> getTags(String userId, int sendMessageType) {
        HashMap<String, String> tagsMap = new HashMap<String, String>();
        tagsMap.put("opentype", "1");

        tagsMap.put("message_type", "" + sendMessageType);

        if (!TextUtils.isEmpty(userId) && userId.length() > 3) {
            String role = userId.substring(0, 2);
            tagsMap.put("role", role);
        }
        return tagsMap;
    }

    /**
     * Returns the numeric content type of the outgoing message. Any exception while reading it,
     * including a null message or content, leaves the default of -1.
     */
    private int getMessageType(AIMMsgSendMessage message) {
        int sendMessageType = -1;
        try {
            sendMessageType = message.getContent().contentType.getValue();
        } catch (Exception e) {
        }

        return sendMessageType;
    }

    @Override
    public void sendMessage(String clientId, final String conversationId, EIMConversationTypeEnum type, EIMSdkVer sdkver, final EIMMessage eimMessage, Map<String, String> reactNativeParams) {
        if (eimMessage == null) {
            return;
        }
        AIMModule aimModule = EIMClient.getAIMModule(clientId);
        if (aimModule != null) {
            final long startTime = System.currentTimeMillis();
            EIMMessageImpl messageImpl = (EIMMessageImpl) eimMessage;
            final int sendMessageType = getMessageType(messageImpl.getAimMsgSendMessage());
            // The reactNativeParams argument is not passed on here; the SDK receives an empty map
            // as its extra parameters.
            aimModule.getMsgService().sendMessage(messageImpl.getAimMsgSendMessage(), new AIMMsgSendMsgListener() {
                @Override
                public void onSuccess(AIMMessage aimMessage) {
                    // Success metric: message_send_status 1, the elapsed cost, and tags derived
                    // from clientId and the content type.
                    Apf2Utils.logCustomAddTags("limoo_message_send", new HashMap<String, Number>() {
                        {
                            put("message_send_status", 1);
                            put("message_send_cost", System.currentTimeMillis() - startTime);
                        }
                    }, getTags(clientId, sendMessageType), new HashMap<String, Object>() {
                        {
                            put("detail", "Message send succeed");
                        }
                    });

                    // Exposure tracking starts from the default map for the conversation and adds
                    // the content type value as limoo_biztype_ext when it is present.
                    Map trackMap = EIMUTManager.getDefaultMap(conversationId);

                    if (eimMessage.getContentType() != null) {
                        trackMap.put("limoo_biztype_ext", eimMessage.getContentType().getValue() + "");
                    }
                    EIMUTManager.getInstance().trackExposureView(null,
                            "IM", "IM_SEND_MESSAGE",
                            String.format("%s.%s.%s", "bx24059", "cx94163", "1"), trackMap
                    );
                }

                @Override
                public void onFailure(DPSError error) {
                    // Error codes 500000 to 500099 inclusive, or exactly 400350000, show a toast
                    // telling the user the message contains sensitive content. For example, code
                    // 500042 shows it and 500100 does not. The failure metric is logged in every
                    // case.
                    if ((error.code >= 500000 && error.code <= 500099) || error.code == 400350000) {
                        UI.showToast(AppContext.singleton().getContext(), "消息中含有敏感内容");
                    }
                    LimooLogUtil.LogE("sendMessage.error:" + error.toString());


                    // Failure metric: status 0, cost, and detail fields carrying the error code
                    // and text.
                    Apf2Utils.logCustomAddTags("limoo_message_send", new HashMap<String, Number>() {
                        {
                            put("message_send_status", 0);
                            put("message_send_cost", System.currentTimeMillis() - startTime);
                        }
                    }, getTags(clientId, sendMessageType), new HashMap<String, Object>() {
                        {
                            put("detail", "Message send failed");
                            put("code", "" + error.code);
                            put("msg", error.toString());
                        }
                    });
                }

                @Override
                public void onProgress(double progress) {
                }
            }, new HashMap());
        }
    }

    @Override
    public void resendMessage(String clientId, final EIMConversation conversation, EIMMessage eimMessage, Map<String, String> reactNativeParams) {
        if (eimMessage == null) {
            return;
        }
        AIMModule aimModule = EIMClient.getAIMModule(clientId);
        if (aimModule != null) {
            AIMMessage aimMessage = ((EIMMessageImpl) eimMessage).getAimMessage();

            if (aimMessage != null) {
                aimModule.getMsgService().resendMessage(new AIMMsgReSendMessage(aimMessage.cid, aimMessage.localid, new HashMap()), new AIMMsgReSendMsgListener() {
                    @Override
                    public void onSuccess(AIMMessage aimMessage) {
                        EIMLogUtil.i(TAG, "resend message success");
                    }

                    @Override
                    public void onFailure(final DPSError error) {
                        // Uses the same sensitive-content code rule as sendMessage.
                        if ((error.code >= 500000 && error.code <= 500099) || error.code == 400350000) {
                            UI.showToast(AppContext.singleton().getContext(), "消息中含有敏感内容");
                        }

                        // conversation is read only in this failure path, to log its id alongside
                        // the message and error text.
                        Apf2Utils.logCountError("ResendMessageFail", null, new HashMap<String, Object>(){
                            {
                                put("cid", conversation.getId());
                                put("sendMessage", eimMessage.toString());
                                put("msg", error.toString());
                                put("version", EIMSdkVer.SDK_2_0.version);
                            }
                        });
                    }

                    @Override
                    public void onProgress(double progress) {

                    }
                }, reactNativeParams == null ? new HashMap() : new HashMap(reactNativeParams));
            }
        }
    }

    @Override
    public void sendMessageToLocal(String clientId, final String conversationId, EIMConversationTypeEnum type, EIMMessage message) {
        if (message == null) {
            return;
        }

        AIMModule aimModule = EIMClient.getAIMModule(clientId);
        if (aimModule != null) {
            AIMMsgSendMessage sendMessage = ((EIMMessageImpl) message).getAimMsgSendMessage();
            if (sendMessage == null) {
                return;
            }
            aimModule.getMsgService().sendMessageTolocal(sendMessage, new AIMMsgSendMsgToLocalListener() {
                @Override
                public void onSuccess(AIMMessage aimMessage) {
                    EIMLogUtil.i(TAG, "send message to local success");
                }

                @Override
                public void onFailure(DPSError error) {
                    LogMsg.buildMsg(String.format("[sendMessageToLocal] onException, conversationId: %s, code: %s, reason: %s",
                            conversationId, String.valueOf(error.code), error.reason))
                            .tag(TAG).addDetail(6, error).submit();
                }
            });
        }
    }

    /**
     * 消息设为已读
     */
    @Override
    public synchronized void readMessage(String clientId, EIMMessage eimMessage) {
        if (eimMessage == null) {
            return;
        }
        AIMModule aimModule = EIMClient.getAIMModule(clientId);
        if (aimModule != null) {
            AIMMessage message = ((EIMMessageImpl) eimMessage).getAimMessage();
            if (message != null) {
                aimModule.getMsgService().updateMessageToRead(message.cid, new ArrayList(Collections.singletonList(message.mid)));
            }
        }
    }

    /**
     * 撤回消息
     */
    @Override
    public synchronized void recallMessage(String clientId, EIMMessage eimMessage, AIMMsgRecallMsgListener listener) {
        if (eimMessage == null) {
            if (listener != null) {
                listener.onFailure(new DPSError());
            }
            return;
        }
        AIMModule aimModule = EIMClient.getAIMModule(clientId);
        AIMMessage message = ((EIMMessageImpl) eimMessage).getAimMessage();
        if (aimModule != null && message != null) {
            aimModule.getMsgService().recallMessage(eimMessage.getConvId(), ((EIMMessageImpl) eimMessage).getAimMessage().getMid(), listener);
        } else {
            if (listener != null) {
                listener.onFailure(new DPSError());
            }
        }
    }

    /**
     * 基于message时间，查询正序消息列表
     */
    @Override
    public InvocationFuture<MsgListWrapper> queryMessageNextHistoryFromTime(String clientId, final String conversationId, EIMConversationTypeEnum type, long findMessageTime, int count) {
        final EIMFutureTask<MsgListWrapper> futureTask = new EIMFutureTask<>();

        AIMModule aimModule = EIMClient.getAIMModule(clientId);
        if (aimModule != null) {
            aimModule.getMsgService().listNextMsgs(conversationId, findMessageTime, count, new AIMMsgListNextMsgsListener() {
                @Override
                public void onSuccess(ArrayList<AIMMessage> msgs, boolean hasMore) {
                    // hasMore from the SDK is carried unchanged into MsgListWrapper next to the
                    // converted list.
                    futureTask.getCallback().onSuccess(MsgListWrapper.build(parseIm2Msg(StoreMessage.parseList(clientId, msgs)), hasMore));
                }

                @Override
                public void onFailure(ArrayList<ArrayList<AIMMessage>> arrayLists, final DPSError error) {
                    futureTask.getCallback().onFailed(String.valueOf(error.code), error.getReason());
                    ApfUtils.logCount("LoadMessageNextListFail", null, new HashMap<String, Object>(){
                        {
                            put("cid", conversationId);
                            put("msg", error.toString());
                            put("version", EIMSdkVer.SDK_2_0.version);
                        }
                    });
                }
            });
        }

        return futureTask;
    }

    @Override
    public InvocationFuture<MsgListWrapper> queryMessageNextHistory(String clientId, final String conversationId, EIMConversationTypeEnum type, EIMMessageQueryArgs queryArgs, int count) {
        final EIMFutureTask<MsgListWrapper> futureTask = new EIMFutureTask<>();

        AIMModule aimModule = EIMClient.getAIMModule(clientId);
        if (aimModule != null) {
            // With queryArgs the anchor is its creation time; without queryArgs, -1 is passed as
            // the start offset.
            long aimMessageOffset;

            if (queryArgs != null) {
                aimMessageOffset = queryArgs.getCreateTime();
            } else {
                aimMessageOffset = -1;
            }
            // Asks for one extra message when an anchor is given. For example, count 20 with
            // queryArgs requests 21, while count 20 without queryArgs requests 20 from offset -1.
            aimModule.getMsgService().listNextMsgs(conversationId, aimMessageOffset, queryArgs != null ? count + 1 : count, new AIMMsgListNextMsgsListener() {
                @Override
                public void onSuccess(ArrayList<AIMMessage> msgs, boolean hasMore) {
                    futureTask.getCallback().onSuccess(MsgListWrapper.build(parseIm2Msg(StoreMessage.parseList(clientId, msgs)), hasMore));
                }

                @Override
                public void onFailure(ArrayList<ArrayList<AIMMessage>> arrayLists, final DPSError error) {
                    futureTask.getCallback().onFailed(String.valueOf(error.code), error.getReason());
                    ApfUtils.logCount("LoadMessageNextListFail", null, new HashMap<String, Object>(){
                        {
                            put("cid", conversationId);
                            put("msg", error.toString());
                            put("version", EIMSdkVer.SDK_2_0.version);
                        }
                    });
                }
            });
        }

        return futureTask;
    }

    /**
     * 查询历史消息列表
     */
    @Override
    public InvocationFuture<List<EIMMessage>> queryMessageHistory(String clientId, final String conversationId, EIMConversationTypeEnum type, final EIMMessageQueryArgs queryArgs, int count) {
        final EIMFutureTask<List<EIMMessage>> futureTask = new EIMFutureTask<>();

        AIMModule aimModule = EIMClient.getAIMModule(clientId);
        if (aimModule != null) {
            long aimMessageOffset;

            if (queryArgs != null) {
                aimMessageOffset = queryArgs.getCreateTime();
            } else {
                aimMessageOffset = -1;
            }
            aimModule.getMsgService().listPreviousMsgs(conversationId, aimMessageOffset, queryArgs != null ? count + 1 : count, new AIMMsgListPreviousMsgsListener() {
                @Override
                public void onSuccess(ArrayList<AIMMessage> msgs, boolean hasMore) {
                    // 只返回了作为查询起点的那一条消息且没有更多时，按空列表返回
                    if (beClear(msgs, hasMore)) {
                        futureTask.getCallback().onSuccess(new ArrayList<EIMMessage>());
                    } else {
                        futureTask.getCallback().onSuccess(parseIm2Msg(StoreMessage.parseList(clientId, msgs)));
                    }

                }

                // Returns true only when the response holds exactly one message, hasMore is false,
                // and that message's mid equals queryArgs' id. For example, anchor id "m1" with
                // response [m1] and no more gives an empty list. With queryArgs null the compared
                // id is "", which never matches a non-empty mid, so the result stays false.
                private boolean beClear(ArrayList<AIMMessage> msgs, boolean hasMore) {
                    if (msgs == null || msgs.size() != 1 || hasMore) {
                        return false;
                    }
                    AIMMessage lastAIMMessage = msgs.get(0);
                    if (lastAIMMessage == null || TextUtils.isEmpty(lastAIMMessage.getMid())) {
                        return false;
                    }
                    String lastMessageId = queryArgs != null ? queryArgs.getId() : "";
                    if (lastAIMMessage.getMid().equals(lastMessageId)) {
                        return true;
                    }
                    return false;
                }

                @Override
                public void onFailure(ArrayList<ArrayList<AIMMessage>> msgs, final DPSError error) {
                    // Failures pass the code and reason to the callback and are counted as
                    // LoadMessageListFail together with the conversation id.
                    futureTask.getCallback().onFailed(String.valueOf(error.code), error.getReason());
                    Apf2Utils.logCountError("LoadMessageListFail", null, new HashMap<String, Object>() {
                            {
                                put("cid", conversationId);
                                put("msg", error.toString());
                                put("version", EIMSdkVer.SDK_2_0.version);
                            }
                        });
                }
            });
        }

        return futureTask;
    }

    @Override
    public InvocationFuture<AIMMsgReadStatus> queryReadStatus(String clientId, EIMMessage eimMessage) {
        final EIMFutureTask<AIMMsgReadStatus> futureTask = new EIMFutureTask<>();

        AIMModule aimModule = EIMClient.getAIMModule(clientId);
        if (aimModule != null && aimModule.getMsgService() != null) {
            aimModule.getMsgService().listMessagesReadStatus(eimMessage.getConvId(), eimMessage.getId(), new AIMMsgListMsgsReadStatus() {
                @Override
                public void onSuccess(AIMMsgReadStatus aimMsgReadStatus) {
                    AIMMsgReadStatus tempMsgReadStatus = aimMsgReadStatus;
                    futureTask.getCallback().onSuccess(tempMsgReadStatus);
                }

                @Override
                public void onFailure(DPSError error) {
                    futureTask.getCallback().onFailed(String.valueOf(error.code), error.getDeveloperMessage());
                }
            });
        }
        return futureTask;
    }

    @Override
    public InvocationFuture<Boolean> deleteMessage(String clientId, String userId, EIMConversationTypeEnum type, String messageId) {
        final EIMFutureTask<Boolean> futureTask = new EIMFutureTask<>();

        if(EIMClient.useIm2()){
            AIMModule aimModule = EIMClient.getAIMModule(clientId);
            if (aimModule != null && aimModule.getMsgService() != null) {
                aimModule.getMsgService().deleteMessage(userId, new ArrayList(Collections.singleton(messageId)), new AIMMsgDeleteMsgListener() {
                    @Override
                    public void onSuccess() {
                        futureTask.getCallback().onSuccess(true);
                    }

                    @Override
                    public void onFailure(DPSError error) {
                        futureTask.getCallback().onFailed(String.valueOf(error.code), error.reason);
                    }
                });
            }
        }

        return futureTask;
    }


    @Override
    public InvocationFuture<Void> updateRemoteExt(EIMMessage message, Map<String, String> extension) {
        if (message == null) {
               return new EIMFutureTask<Void>();
          }

        EIMLogUtil.i(TAG, String.format("[updateRemoteExt] messageId: %s", message.getId()));

        final EIMFutureTask<Void> futureTask = new EIMFutureTask<>();
        if(EIMClient.useIm2()){
            AIMMessage transmitMessage = ((EIMMessageImpl) message).getAimMessage();
            if (transmitMessage != null) {
                transmitMessage.extension = new HashMap<>(extension);
            }
        }
        return futureTask;
    }

    @Override
    public void updateLocalExt(String clientId, EIMMessage eimMessage, Map<String, String> extension) {
        if (eimMessage == null) {
            return;
        }
        if(EIMClient.useIm2()) {
            AIMModule aimModule = EIMClient.getAIMModule(clientId);
            if (aimModule != null) {
                AIMMessage message = ((EIMMessageImpl) eimMessage).getAimMessage();
                if (message != null) {
                    AIMMsgLocalExtensionUpdateInfo info = new AIMMsgLocalExtensionUpdateInfo();
                    info.cid = EIMConvManager.getInstance().getCid();
                    info.localid = message.localid;
                    if (extension != null) {
                        info.extension = new HashMap<>(extension);
                    }
                    aimModule.getMsgService().updateLocalExtension(new ArrayList(Collections.singleton(info)), new AIMMsgUpdateLocalExtensionListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(DPSError error) {
                            LogMsg.buildMsg(String.format("[updateLocalExt] onException, messageId: %s, code: %s, reason: %s",
                                    eimMessage.getId(), String.valueOf(error.code), error.reason))
                                    .tag(TAG).e().addDetail(6, error).submit();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void setLocalExt(EIMMessage eimMessage, Map<String, String> extension) {
        if (eimMessage == null) {
            return;
        }
        if(EIMClient.useIm2()) {
            ((EIMMessageImpl)eimMessage).getAimMsgSendMessage().localExtension = new HashMap<>(extension);
        }
    }

    @Override
    public void setRemoteExt(EIMMessage eimMessage, Map<String, String> extension) {
        if (eimMessage == null) {
            return;
        }

        EIMLogUtil.i(TAG, "[setRemoteExt] messageId: " + eimMessage.getId());

        if(EIMClient.useIm2()) {
            AIMMsgSendMessage sendMessage = ((EIMMessageImpl) eimMessage).getAimMsgSendMessage();
            if (sendMessage != null) {
                if (extension != null) {
                    sendMessage.extension = new HashMap<>(extension);
                }
            } else {
                AIMMessage message = ((EIMMessageImpl) eimMessage).getAimMessage();
                if (message != null) {
                    if (extension != null) {
                        message.extension = new HashMap<>(extension);
                    }
                }
            }
        }
    }

    @Override
    public void addMessageListener(String clientId, EIMMessageListener listener) throws RuntimeException {
        //只保留一个监听
        removeIM2MsgListener(clientId);

        initIM2MsgListener(clientId);

        mState.addMessageListener(listener);
    }

    /**
     * Returns true only for a batch of exactly one message whose content type is
     * CONTENT_TYPE_UNKNOW. Empty, multi-message or null batches, and any exception while reading
     * content, give false, so those batches are processed.
     */
    private boolean filterForUpdate(ArrayList<AIMMessage> msgs) {
        boolean isLocal = false;
        try{
            if (msgs != null && msgs.size() == 1) {
                AIMMessage _msg = msgs.get(0);
                if (_msg != null
                        && _msg.getContent() != null
                        && _msg.getContent().getContentType() == AIMMsgContentType.CONTENT_TYPE_UNKNOW) {
                    //未知类型的单条消息，过滤掉
                    isLocal = true;
                }
            }
        }catch (Exception e){
            //ignore
        }
        return isLocal;
    }

    private boolean isHaveMsgListener(String clientId) {
        // True when getMsgListener finds a listener bound to this client id.
        return getMsgListener(clientId) == null ? false : true;
    }

    private boolean isHaveMsgChangeListener(String clientId) {
        return getMsgChangeListener(clientId) == null ? false : true;
    }

    /**
     * Linear scan returning the first listener whose user id equals clientId. Null entries and
     * entries with empty ids are skipped. An empty clientId or an empty list returns null.
     */
    private EIMMsgListener getMsgListener(String clientId) {
        EIMMsgListener target = null;
        if (msgListeners == null || msgListeners.size() == 0 || TextUtils.isEmpty(clientId)) return target;
        for (EIMMsgListener listener : msgListeners) {
            if (listener == null || TextUtils.isEmpty(listener.getEimUserID())) continue;
            if (clientId.equals(listener.getEimUserID())) {
                target = listener;
                break;
            }
        }
        return target;
    }

    /**
     * Same lookup rule as getMsgListener, applied to the change listeners.
     */
    private EIMMsgChangeListener getMsgChangeListener(String clientId) {
        EIMMsgChangeListener target = null;
        if (msgChangeListeners == null || msgChangeListeners.size() == 0 || TextUtils.isEmpty(clientId)) return target;
        for (EIMMsgChangeListener listener : msgChangeListeners) {
            if (listener == null || TextUtils.isEmpty(listener.getEimUserID())) continue;
            if (clientId.equals(listener.getEimUserID())) {
                target = listener;
                break;
            }
        }
        return target;
    }

    /**
     * Each listener is added to the local list before being registered with the SDK. When no
     * module exists for clientId, nothing is added. Exceptions are printed, and the rest of the
     * method is then skipped.
     */
    private void initIM2MsgListener(String clientId){
        AIMModule aimModule = EIMClient.getAIMModule(clientId);
        if (aimModule != null) {
            try {
                if (!isHaveMsgListener(clientId)) {
                    EIMMsgListener eimMsgListener = new EIMMsgListener(clientId);
                    msgListeners.add(eimMsgListener);
                    aimModule.getMsgService().addMsgListener(eimMsgListener);
                }
                if (!isHaveMsgChangeListener(clientId)) {
                    EIMMsgChangeListener eimMsgChangeListener = new EIMMsgChangeListener(clientId);
                    msgChangeListeners.add(eimMsgChangeListener);
                    aimModule.getMsgService().addMsgChangeListener(eimMsgChangeListener);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Removes each listener from both the local list and the SDK. When the module is missing, the
     * local entries stay in place, so a later initIM2MsgListener will still find them and skip
     * creating new ones.
     */
    private void removeIM2MsgListener(String clientId){
        AIMModule aimModule = EIMClient.getAIMModule(clientId);
        if (aimModule != null) {
            try {
                EIMMsgListener msgListener = getMsgListener(clientId);
                if (msgListener != null) {
                    msgListeners.remove(msgListener);
                    aimModule.getMsgService().removeMsgListener(msgListener);
                }
                EIMMsgChangeListener msgChangeListener = getMsgChangeListener(clientId);
                if (msgChangeListener != null) {
                    msgChangeListeners.remove(msgChangeListener);
                    aimModule.getMsgService().removeMsgChangeListener(msgChangeListener);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }


    @Override
    public void removeMessageListener(EIMMessageListener listener) {
        EIMLogUtil.d(TAG, "removeMessageListener");
        mState.removeMessageListener(listener);
    }

    /**
     * Converts each non-null StoreMessage to an EIMMessageImpl over its AIMMessage and copies the
     * user id. No status filter is applied; null input gives an empty list.
     */
    private List<EIMMessage> parseIm2Msg(List<StoreMessage> msgs) {
        List<EIMMessage> eimMessages = new ArrayList<>();
        if (msgs != null) {
            for (int index = 0; index < msgs.size(); index++) {
                StoreMessage storeMessage = msgs.get(index);
                if (storeMessage != null) {
                    EIMMessageImpl eimMessage = new EIMMessageImpl(storeMessage.getAimMessage());
                    eimMessage.setEIMUserId(storeMessage.getEimUserId());
                    eimMessages.add(eimMessage);
                }
            }
        }
        return eimMessages;
    }

    /**
     * Keeps only new messages in SEND_STATUS_SENDING. They are marked offline when their source
     * type is SOURCE_TYPE_RECV_OFFLINE.
     */
    private List<EIMMessage> parseSending(List<StoreMessage> msgs) {
        List<EIMMessage> eimMessages = new ArrayList<>();
        if (msgs != null) {
            for (int index = 0; index < msgs.size(); index++) {
                StoreMessage storeMessage = msgs.get(index);
                AIMNewMessage newMessage = storeMessage.getAimNewMessage();
                if (newMessage != null && newMessage.msg != null && newMessage.msg.status == AIMMsgSendStatus.SEND_STATUS_SENDING) {
                    EIMMessageImpl eimMessage = new EIMMessageImpl(newMessage.msg);
                    if (newMessage.type == AIMMsgSourceType.SOURCE_TYPE_RECV_OFFLINE) {
                        eimMessage.setOffline(true);
                    }
                    eimMessage.setEIMUserId(storeMessage.getEimUserId());
                    eimMessages.add(eimMessage);
                }
            }
        }
        return eimMessages;
    }

    /**
     * Sorts each stored message into the success, sending or fail list by its send status.
     * Messages with any other status are dropped. The result layout is (success, (fail, sending)).
     */
    private Pair<List<EIMMessage>, Pair<List<EIMMessage>, List<EIMMessage>>> parseStatus(List<StoreMessage> msgs) {
        List<EIMMessage> successImMessages = new ArrayList<>();
        List<EIMMessage> sendingImMessages = new ArrayList<>();

        List<EIMMessage> failImMessages = new ArrayList<>();
        if (msgs != null) {
            for (int index = 0; index < msgs.size(); index++) {
                StoreMessage storeMessage = msgs.get(index);
                if (storeMessage != null && storeMessage.getAimMessage() != null) {
                    if (storeMessage.getAimMessage().status == AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS) {
                        EIMMessageImpl eimMessage = new EIMMessageImpl(storeMessage.getAimMessage());
                        eimMessage.setEIMUserId(storeMessage.getEimUserId());
                        successImMessages.add(eimMessage);
                    }
                    if (storeMessage.getAimMessage().status == AIMMsgSendStatus.SEND_STATUS_SENDING) {
                        EIMMessageImpl eimMessage = new EIMMessageImpl(storeMessage.getAimMessage());
                        eimMessage.setEIMUserId(storeMessage.getEimUserId());
                        sendingImMessages.add(eimMessage);
                    }
                    if (storeMessage.getAimMessage().status == AIMMsgSendStatus.SEND_STATUS_SEND_FAIL) {
                        EIMMessageImpl eimMessage = new EIMMessageImpl(storeMessage.getAimMessage());
                        eimMessage.setEIMUserId(storeMessage.getEimUserId());
                        failImMessages.add(eimMessage);
                    }
                }
            }
        }
        return new Pair<>(successImMessages, new Pair<>(failImMessages, sendingImMessages));
    }

    /**
     * Same split as parseStatus, but read from the AIMNewMessage wrapper so the offline source
     * type is visible. Success and sending entries get the offline flag; failed ones never do.
     * Each matched message is logged with its localid and mid.
     */
    private Pair<List<EIMMessage>, Pair<List<EIMMessage>, List<EIMMessage>>> parseNewStatus(List<StoreMessage> msgs) {
        List<EIMMessage> successImMessages = new ArrayList<>();
        List<EIMMessage> sendingImMessages = new ArrayList<>();

        List<EIMMessage> failImMessages = new ArrayList<>();
        if (msgs != null) {
            for (int index = 0; index < msgs.size(); index++) {
                StoreMessage storeMessage = msgs.get(index);
                if (storeMessage != null && storeMessage.getAimNewMessage() != null) {
                    AIMMessage message = storeMessage.getAimNewMessage().msg;
                    if (message != null) {
                        if (message.status == AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS) {
                            EIMLogUtil.i(TAG, String.format("[msgOnSuccess] localId: %s, msgId: %s", message.localid, message.mid));

                            EIMMessageImpl eimMessage = new EIMMessageImpl(message);
                            if (storeMessage.getAimNewMessage().type == AIMMsgSourceType.SOURCE_TYPE_RECV_OFFLINE) {
                                eimMessage.setOffline(true);
                            }
                            eimMessage.setEIMUserId(storeMessage.getEimUserId());
                            successImMessages.add(eimMessage);
                        }
                        if (message.status == AIMMsgSendStatus.SEND_STATUS_SENDING) {
                            EIMLogUtil.i(TAG, String.format("[msgOnSending] localId: %s, msgId: %s", message.localid, message.mid));
                            EIMMessageImpl eimMessage = new EIMMessageImpl(message);
                            if (storeMessage.getAimNewMessage().type == AIMMsgSourceType.SOURCE_TYPE_RECV_OFFLINE) {
                                eimMessage.setOffline(true);
                            }
                            eimMessage.setEIMUserId(storeMessage.getEimUserId());
                            sendingImMessages.add(eimMessage);
                        }
                        if (message.status == AIMMsgSendStatus.SEND_STATUS_SEND_FAIL) {
                            EIMLogUtil.i(TAG, String.format("[msgOnFail] localId: %s, msgId: %s", message.localid, message.mid));
                            EIMMessageImpl eimMessage = new EIMMessageImpl(message);
                            eimMessage.setEIMUserId(storeMessage.getEimUserId());
                            failImMessages.add(eimMessage);
                        }
                    }
                }
            }
        }
        return new Pair<>(successImMessages, new Pair<>(failImMessages, sendingImMessages));
    }

    @Override
    public void getAtMessageType(String clientId, String convId, EIMRequestCallback<String> callBack) {

        if(!LimooSwitchManager.beOpenNewAtMemberSecond()) {
            callBack.onSuccess("");
            return;
        }
        if(eimAtMsgCache != null) {
            eimAtMsgCache.getAtMsgType(clientId, convId, callBack);
        }
    }

    @Override
    public String getAtMessageType(EIMConversation conversation) {
        if(!LimooSwitchManager.beOpenNewAtMemberSecond()) {
            return "";
        }

        if(eimAtMsgCache == null) {
            return "";
        }
        return eimAtMsgCache.getAtMsgType(conversation);
    }

    @Override
    public int isStartAtContent(String content) {
        if(eimAtMsgCache == null) {
            return 0;
        }
        return eimAtMsgCache.isStartAtContent(content);
    }

    @Override
    public void getAtMessage(String clientId, String convId, boolean isNew, EIMRequestCallback<AtMsgLocal> callBack) {
        if(!LimooSwitchManager.beOpenNewAtMemberSecond()) {
            callBack.onSuccess(null);
            return;
        }
        if(eimAtMsgCache != null) {
            eimAtMsgCache.getAtMessage(clientId, convId, callBack, isNew);
        }
    }

    /**
     * Change listener bound to one client id. Each SDK batch is tagged with eimUserID through
     * StoreMessage.parseList and handed to the cache together with the outer instance, which
     * receives the cache's output.
     */
    class EIMMsgChangeListener implements AIMMsgChangeListener {

        private String eimUserID;

        public EIMMsgChangeListener(String eimUserID) {
            this.eimUserID = eimUserID;
        }

        public String getEimUserID() {
            return eimUserID;
        }

        @Override
        public void onMsgUnreadCountChanged(ArrayList<AIMMessage> msgs) {
            // Each change batch is traced at error level with the client id and batch size.
            Log.e("msgTrace", "onMsgUnreadCountChanged: " + eimUserID + ":" + msgs.size());
            ArrayList<StoreMessage> storeMessages = StoreMessage.parseList(eimUserID, msgs);
            eimMsgCache.setMsgUnreadCountChanged(storeMessages, EIMMsgServiceImpl.this);
        }

        @Override
        public void onMsgExtensionChanged(ArrayList<AIMMessage> msgs) {
            Log.e("msgTrace", "onMsgExtensionChanged: " + eimUserID + ":" + msgs.size());
            ArrayList<StoreMessage> storeMessages = StoreMessage.parseList(eimUserID, msgs);
            eimMsgCache.setMsgExtensionChanged(storeMessages, EIMMsgServiceImpl.this);
        }

        @Override
        public void onMsgLocalExtensionChanged(ArrayList<AIMMessage> msgs) {
            Log.e("msgTrace", "onMsgLocalExtensionChanged: " + eimUserID + ":" + msgs.size());
            // Drops lone unknown-type messages before they reach the cache.
            if (filterForUpdate(msgs)) {
                return;
            }
            ArrayList<StoreMessage> storeMessages = StoreMessage.parseList(eimUserID, msgs);
            eimMsgCache.setMsgLocalExtensionChanged(storeMessages, EIMMsgServiceImpl.this);
        }

        @Override
        public void onMsgUserExtensionChanged(ArrayList<AIMMessage> msgs) {
            Log.e("msgTrace", "onMsgUserExtensionChanged: " + eimUserID + ":" + msgs.size());
            ArrayList<StoreMessage> storeMessages = StoreMessage.parseList(eimUserID, msgs);
            eimMsgCache.setMsgUserExtensionChanged(storeMessages, EIMMsgServiceImpl.this);
        }

        @Override
        public void onMsgRecalled(ArrayList<AIMMessage> msgs) {
            Log.e("msgTrace", "onMsgRecalled: " + eimUserID + ":" + msgs.size());
            ArrayList<StoreMessage> storeMessages = StoreMessage.parseList(eimUserID, msgs);
            eimMsgCache.setMsgRecalled(storeMessages, EIMMsgServiceImpl.this);
        }

        @Override
        public void onMsgReadStatusChanged(ArrayList<AIMMessage> msgs) {

        }

        @Override
        public void onMsgStatusChanged(ArrayList<AIMMessage> msgs) {
            Log.e("msgTrace", "onMsgStatusChanged: " + eimUserID + ":" + msgs.size());
            ArrayList<StoreMessage> storeMessages = StoreMessage.parseList(eimUserID, msgs);
            eimMsgCache.setMsgStatusChanged(storeMessages, EIMMsgServiceImpl.this);
        }

        @Override
        public void onMsgSendMediaProgressChanged(AIMMsgSendMediaProgress progress) {

        }
    }

    /**
     * Listener for added, removed and stored messages for one client id. Added messages arrive as
     * AIMNewMessage and use parseNewList, keeping the source type that parseSending and
     * parseNewStatus need for the offline flag.
     */
    class EIMMsgListener implements AIMMsgListener{

        private String eimUserID;

        public EIMMsgListener(String eimUserID) {
            this.eimUserID = eimUserID;
        }

        public String getEimUserID() {
            return eimUserID;
        }

        @Override
        public void onAddedMessages(ArrayList<AIMNewMessage> msgs) {
            Log.e("msgTrace", "onAddedMessages: " + eimUserID + ":" + msgs.size());
            ArrayList<StoreMessage> storeMessages = StoreMessage.parseNewList(eimUserID, msgs);
            eimMsgCache.setAddedMessages(storeMessages, EIMMsgServiceImpl.this);
        }

        @Override
        public void onRemovedMessages(ArrayList<AIMMessage> msgs) {
            Log.e("msgTrace", "onRemovedMessages: " + eimUserID + ":" + msgs.size());
            // Removed messages end in onCacheRemovedMessages, which reports them as deletions.
            ArrayList<StoreMessage> storeMessages = StoreMessage.parseList(eimUserID, msgs);
            eimMsgCache.setRemovedMessages(storeMessages, EIMMsgServiceImpl.this);
        }

        @Override
        public void onStoredMessages(ArrayList<AIMMessage> msgs) {
            Log.e("msgTrace", "onRemovedMessages: " + eimUserID + ":" + msgs.size());
            // Stored batches reach onCacheStoredMessages, which produces no notification.
            ArrayList<StoreMessage> storeMessages = StoreMessage.parseList(eimUserID, msgs);
            eimMsgCache.setStoredMessages(storeMessages, EIMMsgServiceImpl.this);
        }
    }
}
