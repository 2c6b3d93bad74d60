/*
 * Holds an ordered list of chat rows: raw EIMMessage objects become typed Message rows through
 * convert and are merged into one CopyOnWriteArrayList, exposed read-only by getMessages. append
 * and refreshMessages give rows read indicators, replace rows already present, add new ones at the
 * tail or head, and record changed positions in a MessageChangeState. The MessageHandler instances
 * then scan the whole list and add or remove rows through one shared listener that records into
 * the same state. reset seeds an optional default notice, clear empties and reseeds the list, and
 * cancel stops the handlers and any pending member refresh.
 */
package me.ele.im.uikit;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMMsgRecallFeature;
import com.alibaba.dingpaas.aim.AIMMsgRecallType;
import com.google.gson.JsonSyntaxException;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.im.base.AppName.AppNameType;
import me.ele.im.base.EIMRoleModel;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.log.LogMsg;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.base.message.EIMMessageImpl;
import me.ele.im.base.message.content.EIMCustomContentImpl;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.ApfUtils;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.base.utils.LimooSwitchManager;
import me.ele.im.base.utils.Utils;
import me.ele.im.uikit.message.MessageChangeState;
import me.ele.im.uikit.message.handler.MessageHandler;
import me.ele.im.uikit.message.handler.TimeMessageHandler;
import me.ele.im.uikit.message.handler.UnrepliedTimeoutMessageHandler;
import me.ele.im.uikit.message.handler.UnsendTimeoutMessageHandler;
import me.ele.im.uikit.message.model.AnnouncementMessage;
import me.ele.im.uikit.message.model.AutoConsultMessage;
import me.ele.im.uikit.message.model.AutoReplyMessage;
import me.ele.im.uikit.message.model.ImageMessage;
import me.ele.im.uikit.message.model.LeaveInfoMessage;
import me.ele.im.uikit.message.model.LocationMessage;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.MistMessage;
import me.ele.im.uikit.message.model.MsgTargetUrl;
import me.ele.im.uikit.message.model.MultiTextMessage;
import me.ele.im.uikit.message.model.NoticeMessage;
import me.ele.im.uikit.message.model.RedPacketMessage;
import me.ele.im.uikit.message.model.ReminderMessage;
import me.ele.im.uikit.message.model.ShopInfoMessage;
import me.ele.im.uikit.message.model.SortedMessage;
import me.ele.im.uikit.message.model.StructAtMessage;
import me.ele.im.uikit.message.model.SystemMultiTextMessage;
import me.ele.im.uikit.message.model.TemplateMessage;
import me.ele.im.uikit.message.model.TemplateTextMessage;
import me.ele.im.uikit.message.model.TextMessage;
import me.ele.im.uikit.message.model.TimeMessage;
import me.ele.im.uikit.message.model.VideoMessage;
import me.ele.im.uikit.message.model.VoiceMessage;

import org.json.JSONArray;

/**
 * All list edits go through one instance; append, refreshMessages and clear are synchronized on
 * it, while recallMsg, getSortedMessage, sendMessage and removeMessage are not and rely on the
 * concurrent list alone.
 */
final class MessageHelper {
    public static final String TAG = "MessageHelper";
    /**
     * Text given to the fallback TextMessage that convert builds when a message maps to no row
     * type or conversion throws.
     */
    private static final String UNKNOWN_MESSAGE = "[当前消息不支持，请升级版本]";
    private final MemberManager memberManager;
    private final EIMessageAdapter messageAdapter;
    private final HashMap<String, Message> idMessageMap;
    /**
     * The ordered rows, including time labels and notices that have no raw message. Each write
     * copies the backing array, so an iteration already running keeps its snapshot while handlers
     * or callbacks change the list.
     */
    private final CopyOnWriteArrayList<Message> sortedMessages;
    /**
     * Live read-only view created once over sortedMessages; it reflects later edits and throws on
     * any write.
     */
    private final List<Message> unmodifiableMessages;
    /**
     * Handles of the member refreshes started by the two role-unknown callbacks, kept so cancel()
     * can dispose them; each new refresh overwrites the previous handle.
     */
    private Disposable memberInfosDisposable;
    private Disposable replyMemberInfoDisposable;
    /**
     * Window size for refreshMessages: incoming rows are checked for duplicates only against this
     * many rows at the head or the tail.
     */
    private final int refreshCount;
    /**
     * Read once from the Intent extra and stamped on every row that convert or getSortedMessage
     * produces; null when the extra is absent.
     */
    private String shardingKey;

    /**
     * May be null, which the add callback checks before calling it.
     */
    private final OnMessagesUpdateListener listener;

    /**
     * Each handler is built with messageHandlerListener, so the rows it adds or removes through
     * that listener land in sortedMessages and in the caller's MessageChangeState.
     */
    private MessageHandler unsendTimeoutMessageHandler;
    private MessageHandler unrepliedTimeoutMessageHandler;
    private MessageHandler timeMessageHandler;

    /**
     * Add and remove edit sortedMessages directly and record only the first range per state; the
     * two role-unknown callbacks start a member info refresh on the io scheduler.
     */
    private MessageHandler.IMessageHandlerListener messageHandlerListener = new MessageHandler.IMessageHandlerListener() {
        // New rows always go to the end. If no insert range is recorded yet, the start is the size
        // before adding, with -1 as the count: with 12 rows the pair becomes (12, -1) and the new
        // rows take positions 12 onward.
        @Override
        public void onAddMessages(List<Message> messages, boolean hasNoSend, MessageChangeState state) {
            EIMLogUtil.d(TAG, "onAddMessages: " + messages);

            if (messages == null) {
                return;
            }
            if (state.getInsertPair() == null) {
                state.setInsertPair(sortedMessages.size(), -1);
            }
            sortedMessages.addAll(messages);
            if (hasNoSend && listener != null) {
                listener.onAddNoSendNotice();
            }
        }

        @Override
        public void onRemoveMessages(List<Message> messages, MessageChangeState state) {
            EIMLogUtil.d(TAG, "onRemoveMessages: " + messages);

            if (messages == null) {
                return;
            }

            // The pair starts at the position of the first removed row and spans the removed
            // count. An earlier insert or delete pair already recorded is kept.
            if (state.getDeletePair() == null) {
                // An empty list records the list's end with a count of zero; removeAll then drops
                // every row equal to any listed message.
                state.setDeletePair(messages.isEmpty() ? sortedMessages.size() : sortedMessages.indexOf(messages.get(0)), messages.size());
            }
            sortedMessages.removeAll(messages);
        }

        // Result and error consumers are empty, so only the stored handle matters; it lets
        // cancel() dispose a refresh that is still running.
        @Override
        public void onUnSendRoleUNKnow() {
            memberManager.refreshMemberInfos().subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            memberInfosDisposable = disposable;
                        }
                    }).subscribe(new Consumer<ArrayList<MemberInfo>>() {
                        @Override
                        public void accept(ArrayList<MemberInfo> memberInfos) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }

        // Same as the unsend variant but keeps its handle in replyMemberInfoDisposable, so both
        // refreshes can be disposed independently; a second call replaces the stored handle.
        @Override
        public void onUnReplyRoleUnKnow() {
            memberManager.refreshMemberInfos().subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            replyMemberInfoDisposable = disposable;
                        }
                    }).subscribe(new Consumer<ArrayList<MemberInfo>>() {
                        @Override
                        public void accept(ArrayList<MemberInfo> memberInfos) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    };

    /**
     * Reads the sharding key extra, builds the three handlers around the shared listener, then
     * seeds the list through reset(). intent and messageAdapter must be non-null, since the extra
     * is read here and reset() calls the adapter.
     */
    MessageHelper(MemberManager memberManager, EIMessageAdapter messageAdapter, int refreshCount, Intent intent, OnMessagesUpdateListener listener) {
        this.memberManager = memberManager;
        this.messageAdapter = messageAdapter;
        this.refreshCount = refreshCount;
        this.idMessageMap = new HashMap<>();
        this.sortedMessages = new CopyOnWriteArrayList<>();
        // Wrapped once, so getMessages always returns the same view over the live list.
        this.unmodifiableMessages = Collections.unmodifiableList(sortedMessages);
        this.shardingKey = intent.getStringExtra("me.ele.im.extra.SHARDING_KEY");
        this.listener = listener;

        unsendTimeoutMessageHandler = new UnsendTimeoutMessageHandler(intent, memberManager,
                messageAdapter, messageHandlerListener);
        unrepliedTimeoutMessageHandler = new UnrepliedTimeoutMessageHandler(intent, memberManager,
                messageAdapter, messageHandlerListener);
        timeMessageHandler = new TimeMessageHandler(intent, memberManager,
                messageAdapter, messageHandlerListener);

        reset();
    }

    /**
     * Stops all three handlers, then disposes any member refresh still running. Rows stay in
     * place; clear() is what empties them.
     */
    void cancel() {
        unsendTimeoutMessageHandler.cancel();
        unrepliedTimeoutMessageHandler.cancel();
        timeMessageHandler.cancel();
        if (memberInfosDisposable != null && !memberInfosDisposable.isDisposed()) {
            memberInfosDisposable.dispose();
        }
        if (replyMemberInfoDisposable != null && !replyMemberInfoDisposable.isDisposed()) {
            replyMemberInfoDisposable.dispose();
        }
    }

    /**
     * Empties both collections, then reset() puts the default notice back when the adapter
     * supplies one, so in that case the list is not left empty.
     */
    synchronized void clear() {
        if (idMessageMap != null) {
            idMessageMap.clear();
        }
        if (sortedMessages != null) {
            sortedMessages.clear();
        }
        reset();
    }


    /**
     * Replaces a recalled message's row while keeping its position: the old row is removed and the
     * fresh conversion, which for a recalled USER message is a RECALL notice, is inserted at the
     * same index. Does nothing when no row matches.
     */
    public void recallMsg(EIMMessage message) {
        if (sortedMessages != null && sortedMessages.size() > 0) {
            int index = indexOfSortedMessage(message);
            if (index >= 0) {
                sortedMessages.remove(index);
                Message messageNew = convert(message);
                sortedMessages.add(index, messageNew);
            }
        }
    }

    /**
     * Wraps the raw message in a SortedMessage with no row and finds it by Message equality; -1
     * means no row matches.
     */
    int indexOfSortedMessage(EIMMessage message) {
        if (sortedMessages != null) {
            return sortedMessages.indexOf(new SortedMessage(null, message));
        }
        return -1;
    }

    /**
     * Merges a page of rows at the head or the tail. When the list has rows, incoming ones are
     * checked only against refreshCount rows, the last ones when addToEnd, else the first. With 50
     * rows and refreshCount 20, addToEnd compares against rows 30 to 49, otherwise rows 0 to 19.
     * state is used only when the list is empty and the call falls through to append.
     */
    synchronized void refreshMessages(List<Message> refreshMessages, MessageChangeState state, boolean addToEnd) {
        if (sortedMessages.size() > 0) {
            if (refreshMessages == null || refreshMessages.size() <= 0) {
                return;
            }
            List<Message> messages = addToEnd ? (sortedMessages.size() <= refreshCount ? sortedMessages : sortedMessages.subList(sortedMessages.size() - refreshCount, sortedMessages.size()))
                    : (sortedMessages.size() <= refreshCount ? sortedMessages : sortedMessages.subList(0, refreshCount));
            List<Message> resultMessages = new ArrayList<>();
            for (Message message : refreshMessages) {
                // Every incoming row gets its read indicator, even one then dropped as already
                // present in the window.
                String readIndicator = MessageUtils.generateReadIndicator(memberManager, message);
                message.setReadIndicator(readIndicator);
                if (!messages.contains(message)) {
                    resultMessages.add(message);
                }
                EIMLogUtil.i(TAG, "append readIndicator: " + readIndicator + " isReadByOthers: " + (message.isReadByOthers() ? "yes" : "no"));
            }
            if (CollectionUtils.isEmpty(resultMessages)) {
                return;
            }
            // A time label from the first refreshed row's timestamp leads the new rows; a zero or
            // negative time adds no label.
            if (refreshMessages.get(0).getWhen() > 0) {
                resultMessages.add(0, new TimeMessage(((TimeMessageHandler) timeMessageHandler).getTimeLabel(refreshMessages.get(0).getWhen())));
            }

            // When the head row is a notice, such as the one reset() adds, head inserts go at
            // index 1 so the notice stays first; tail inserts go at the current size either way.
            if (sortedMessages.get(0) instanceof NoticeMessage) {
                sortedMessages.addAll(addToEnd ? sortedMessages.size() : 1, resultMessages);
            } else {
                sortedMessages.addAll(addToEnd ? sortedMessages.size() : 0, resultMessages);
            }
        } else {
            append(refreshMessages, state);
        }

    }

    /**
     * Returns null when when is zero or the handler is missing; otherwise a TimeMessage labelled
     * by TimeMessageHandler.
     */
    public TimeMessage createTimeMsg(long when) {
        if (timeMessageHandler == null || when == 0) {
            return null;
        }
        return new TimeMessage(((TimeMessageHandler) timeMessageHandler).getTimeLabel(when));
    }

    /**
     * Merges a batch in order and records changes in state. A row equal to one already present
     * replaces it at the same index, which is recorded; a new row is appended through
     * appendInternal. With rows [notice, A, B] and batch [B2, C] where B2 equals B, B2 is set at
     * index 2 and 2 is recorded, then C records the insert start 3 and lands at index 3.
     */
    synchronized void append(List<Message> messages, MessageChangeState state) {
        if (!messages.isEmpty()) {
            Message myLast = messages.get(messages.size() - 1);
            if (myLast != null) {
                EIMMessage rawMessage = myLast.getRawMessage();
                if (rawMessage != null) {
                    rawMessage.isRead();
                }
            }
        }

        state.setState(1);

        for (Message message : messages) {
            if (message == null) {
                continue;
            }

            // Computed before the presence check, so replaced and new rows both carry the
            // indicator.
            String readIndicator = MessageUtils.generateReadIndicator(memberManager, message);
            message.setReadIndicator(readIndicator);
            EIMLogUtil.d(TAG, "append readIndicator: " + readIndicator + " isReadByOthers: " + (message.isReadByOthers() ? "yes" : "no"));
            if (sortedMessages.contains(message)) {
                int index = sortedMessages.indexOf(message);
                // If the row was removed between contains and set, set throws; the exception is
                // only printed and the index is still recorded.
                try {
                    sortedMessages.set(index, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                state.addIndex(index);
                // An illegal row needs an illegal notice right after it;
                // insertIllegalMessageIfNeed adds one only when the next row is not already that
                // notice, so repeated updates do not stack notices, and index + 1 is recorded
                // either way.
                if (message.isIllegal()) {
                    insertIllegalMessageIfNeed(index + 1);
                    state.addIndex(index + 1);
                }
            } else {
                // The insert start is recorded at the first new message of the batch.
                if (state.getInsertPair() == null) {
                    state.setInsertPair(sortedMessages.size(), -1);
                }
                appendInternal(message, state);
            }
        }

        // After the whole batch, the unreplied handler runs before the unsend handler, each over
        // the full list with the same state, so rows they change through the shared listener are
        // recorded in the same ranges.
        unrepliedTimeoutMessageHandler.handleMessages(sortedMessages, state);
        unsendTimeoutMessageHandler.handleMessages(sortedMessages, state);
    }

    /**
     * Updates the existing row for a raw message instead of building a new one: that same instance
     * gets the new raw message, read indicator, status, sharding key and three display names from
     * remote ext, and is returned. Returns null when no row matches.
     */
    public Message getSortedMessage(EIMMessage message) {
        int index = sortedMessages.indexOf(new SortedMessage(null, message));
        if (index > -1) {
            EIMLogUtil.d(TAG, "msg:" + message.getId() + " has exits");
            // The method is not synchronized, so the list can shrink between indexOf and get; in
            // that case a fresh conversion that is not in the list is returned.
            if (index < sortedMessages.size()) {
                Message temp = sortedMessages.get(index);
                temp.updateRawMessage(message);

                String readIndicator = MessageUtils.generateReadIndicator(memberManager, temp);
                temp.setReadIndicator(readIndicator);

                temp.setStatus(message.getStatus().getValue());
                temp.setShardingKey(shardingKey);
                temp.setSelfShowName(message.getRemoteExt("imsdk_self_show_name", ""));
                temp.setOtherShowName(message.getRemoteExt("imsdk_other_show_name", ""));
                temp.setShowRoleName(message.getRemoteExt("imsdk_role_name", ""));

                return temp;
            } else {
                return convert(message);
            }
        }
        return null;
    }

    /**
     * Appends the row, then lets the time handler run over the whole list, which happens even for
     * a null row. For an illegal row, the illegal notice is appended at the end only after the
     * time handler has run.
     */
    private void appendInternal(Message message, MessageChangeState state) {
        if (message != null) {
            sortedMessages.add(message);
        }

        timeMessageHandler.handleMessages(sortedMessages, state);
        if (message != null && message.isIllegal()) {
            try {
                sortedMessages.add(MessageUtils.createIllegalMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts an illegal notice at messageIndex unless the row there is already an illegal
     * NoticeMessage; an index equal to the size means there is no next row, so the notice is
     * appended. With [A, illegal notice] and A updated at 0, index 1 matches and nothing is added.
     */
    private void insertIllegalMessageIfNeed(int messageIndex) {
        Message lastMessage = messageIndex < sortedMessages.size() ? sortedMessages.get(messageIndex) : null;
        if (lastMessage == null ||
                !(lastMessage instanceof NoticeMessage) ||
                !((NoticeMessage) lastMessage).isIllegalNotice()) {
            try {
                sortedMessages.add(messageIndex, MessageUtils.createIllegalMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the shared read-only view, not a copy; callers see later edits, and each iteration
     * walks a snapshot taken when it starts.
     */
    List<Message> getMessages() {
        return unmodifiableMessages;
    }

    /**
     * 从最近一条他人发送的消息中取出来源标识，以 JSON 数组字符串返回。
     */
    String getLastMessageTag(String uid) {
        // An empty uid or an empty list returns null before any scan.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        String result = null;
        if (unmodifiableMessages == null || unmodifiableMessages.size() == 0) {
            return result;
        }
        try {
            // Walks from the newest row back and stops at the first row from a sender other than
            // uid that decides the answer; rows without a raw message, without a sender or sent by
            // uid are skipped.
            for (int i = unmodifiableMessages.size() - 1; i >= 0; i--) {
                Message message = unmodifiableMessages.get(i);
                if (message != null && message.getRawMessage() != null) {
                    EIMMessage imMessage = message.getRawMessage();
                    String senderId = imMessage.getSenderId();
                    if (!TextUtils.isEmpty(senderId) && !senderId.equals(uid)) {
                        String sourceType = imMessage.getRemoteExt("current_msg_source", "");
                        // With no source, a system-sent row that is not a time label returns both
                        // names from getAllCTag; any other such row is skipped.
                        if (TextUtils.isEmpty(sourceType)) {
                            if (!message.isSystemSend() || message instanceof TimeMessage) {
                                continue;
                            }
                            return getAllCTag();
                        } else if (isQiShou(sourceType) ||
                                message instanceof TimeMessage ||
                                message instanceof NoticeMessage) {
                            // Sources accepted by isQiShou, time labels and notices are skipped,
                            // so the scan moves on to older rows.
                            continue;
                        } else if (message.isSystemSend()) {
                            // A system-sent row with any other non-empty source returns both
                            // names.
                            return getAllCTag();
                        } else if (isCduan(sourceType)) {
                            // A source accepted by isCduan comes back alone in its original case,
                            // since isCduan upper-cases only its own copy; a lower-case source
                            // returns a one-element array in lower case. Any other source falls
                            // through and the scan goes on.
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(sourceType);
                            return jsonArray.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        // Null when no row decides, or when any step throws, since the catch swallows the
        // exception.
        return result;
    }

    private String getAllCTag() {
        // Both names that isCduan accepts, as a JSON array string in this fixed order.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(AppNameType.ELEME.name);
        jsonArray.put(AppNameType.ALIPAY.name);
        return jsonArray.toString();
    }

    // 来源是否为饿了么或支付宝（忽略大小写）
    private boolean isCduan(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        // Only the local parameter is reassigned, so the caller's string is unchanged.
        tag = tag.toUpperCase();

        if (AppNameType.ELEME.name.equals(tag) ||
                AppNameType.ALIPAY.name.equals(tag)) {
            return true;
        }
        return false;
    }

    // 来源是否为 CROWD 或 TEAM（忽略大小写）
    private boolean isQiShou(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        tag = tag.toUpperCase();
        if (AppNameType.CROWD.name.equals(tag) ||
                AppNameType.TEAM.name.equals(tag)) {
            return true;
        }
        return false;
    }

    /**
     * Clears the rows and adds a TIP notice when the adapter's default notice is non-empty; that
     * notice is the head row refreshMessages checks for.
     */
    private void reset() {
        sortedMessages.clear();
        CharSequence notice = messageAdapter.defaultNotice(null);
        if (!TextUtils.isEmpty(notice)) {
            sortedMessages.add(new NoticeMessage(notice, NoticeMessage.NoticeType.TIP));
        }
    }

    /**
     * Converts in order and drops nulls, so the result can be shorter than the input. convert
     * returns null only for a null message, or for a template or red packet row when the current
     * role is KNIGHT; every other unmapped or failing message still yields an unknown-message row.
     */
    List<Message> convert(List<EIMMessage> messages) {
        List<Message> result = new ArrayList<>();
        for (EIMMessage message : messages) {
            EIMLogUtil.d(TAG, "convert message id : " + message.getId());
            Message convertedMessage = convert(message);
            if (convertedMessage != null) {
                result.add(convertedMessage);
            }
        }
        EIMLogUtil.d(TAG, "convert size :" + result.size());
        return result;
    }


    /**
     * Picks the recall notice text, checking in order a SECURITY recall, a message that is not
     * EIMMessageImpl, the recall feature's operator, a sender unknown to MemberManager, a recall
     * by the current user, then the sender's role and name. Any exception returns the default
     * text.
     */
    private String getReCallContent(EIMMessage message) {
        String textContent = "消息已被撤回";
        if (message == null) {
            return textContent;
        }
        // 撤回类型为 SECURITY 时显示敏感信息屏蔽文案
        try {
            if (message.recallType() == EIMMessage.RECALL_TYPE.SECURITY) {
                return "图片消息涉及敏感信息，已屏蔽";
            }
            if (!(message instanceof EIMMessageImpl)) {
                return textContent;
            }
            AIMMsgRecallFeature feature = ((EIMMessageImpl) message).getAimMessage().getRecallFeature();
            //用户是群主或者管理员，撤回别人的消息
            if (feature != null) {
                // An operator type of RECALL_TYPE_GROUP_OWNER, or an extension whose operatorRole
                // is "1", both give the owner/admin text.
                if (feature.operatorType == AIMMsgRecallType.RECALL_TYPE_GROUP_OWNER) {
                    return "群主/管理员撤回了一条消息";
                } else if (feature.getExtension() != null) {
                    HashMap<String, String> ext = feature.getExtension();
                    if (ext.containsKey("operatorRole")) {
                        String operatorRole = ext.get("operatorRole");
                        if ("1".equals(operatorRole)) {
                            return "群主/管理员撤回了一条消息";
                        }
                    }
                }
            }

            // A sender unknown to MemberManager gets the default text before the direction is
            // checked.
            MemberInfo memberInfo = MemberManager.INT().getMember(message.getSenderId());
            if (memberInfo == null) {
                return textContent;
            }

            if (message.isDirectionSend()) {
                return "你撤回了一条消息";
            }

            String role = "";
            String other = "";
            // Role and name come from remote ext when the member equals MemberInfo.DEFAULT_INFO or
            // has no role type, else from the member record. Role R and name N give "R-N" plus the
            // recall suffix, only R gives "R" plus the suffix, and neither keeps the default text.
            if (memberInfo == null || memberInfo.equals(MemberInfo.DEFAULT_INFO) || memberInfo.roleType == null) {
                role = EIMManager.getRemoteRoleName(message);
                other = EIMManager.getRemoteOtherName(message);
            } else {
                role = memberInfo.roleType.roleName();
                other = memberInfo.name;
            }
            if (!TextUtils.isEmpty(role) && !TextUtils.isEmpty(other)) {
                textContent = role + "-" + other + "撤回了一条消息";
            } else if (!TextUtils.isEmpty(role)) {
                textContent = role + "撤回了一条消息";
            } else if (!TextUtils.isEmpty(other)) {
                textContent = other + "撤回了一条消息";
            }
        } catch (Exception e) {

        }
        return textContent;
    }

    /**
     * Maps one raw message to a row by create type, then content type, then custom type for custom
     * content. Anything left unmapped, such as a banned video, an empty system text or an
     * ELE_SYSTEM notice without a title, becomes a TextMessage with UNKNOWN_MESSAGE and is counted
     * and logged. A row built in the try gets status, sharding key and three display names; a row
     * built in the catch does not.
     */
    Message convert(EIMMessage message) {
        if (message == null) {
            return null;
        }
        Message result = null;
        try {
            EIMLogUtil.d(TAG, " start get member info");
            // Looked up once here and shared by every row type built below.
            MemberInfo sendUser = MemberManager.INT().getMember(message.getSenderId());
            EIMLogUtil.d(TAG, "member info :" + sendUser.id);
            EIMMessageContent.EIMCustomContent content = null;
            EIMMessage.CustomType type;
            switch (message.getCreateType()) {
                case USER:
                    if (message.isRecall()) {
                        String textContent = getReCallContent(message);
                        // The tag is the current time in milliseconds as a string, so each
                        // conversion of the same recall gets a new tag.
                        result = new NoticeMessage(textContent, NoticeMessage.NoticeType.RECALL, message);
                        ((NoticeMessage) result).setTag(System.currentTimeMillis() + "");
                    } else {
                        switch (message.getContentType()) {
                            case TEXT: {
                                // Text containing URLs becomes a MultiTextMessage with one click
                                // item per URL; text without URLs stays a plain TextMessage.
                                List<String> urlStr = getUrls(message);
                                if (urlStr != null && !urlStr.isEmpty()) {
                                    List<MultiTextMessage.TextClickItem> clickItems = getClickItem(urlStr);
                                    if (clickItems != null && !clickItems.isEmpty()) {
                                        // The cast holds because getUrls returns URLs only for
                                        // EIMTextContent.
                                        String textWithoutUrl = ((EIMMessageContent.EIMTextContent) (message.getContent())).getContent();
                                        result = new MultiTextMessage(sendUser, textWithoutUrl, clickItems, message);
                                    } else {
                                        result = new TextMessage(sendUser, message);
                                    }
                                } else {
                                    result = new TextMessage(sendUser, message);
                                }
                                break;
                            }
                            case IMAGE:
                                result = ImageMessage.create(sendUser, message);
                                break;
                            case VIDEO:
                                // With Ban_video_switch on, result stays null and the message ends
                                // as the unknown row below.
                                if (!LimooSwitchManager.getInstance().getSwitchValue("Ban_video_switch")) {
                                    result = VideoMessage.create(sendUser, message);
                                } else {
                                    EIMLogUtil.w(TAG, "Video banned! ");
                                    result = null;
                                }
                                break;
                            case AUDIO:
                                result = VoiceMessage.create(sendUser, message);
                                break;
                            case AT:
                                // SDK_1_0 at-messages show as plain text; newer ones follow the
                                // TEXT path with StructAtMessage as the fallback.
                                if (message.getMsgVersion() == EIMSdkVer.SDK_1_0) {
                                    result = new TextMessage(sendUser, message);
                                } else {
                                    List<String> urlStr = getUrls(message);
                                    if (urlStr != null && !urlStr.isEmpty()) {
                                        List<MultiTextMessage.TextClickItem> clickItems = getClickItem(urlStr);
                                        if (clickItems != null && !clickItems.isEmpty()) {
                                            String textWithoutUrl = ((EIMMessageContent.EIMTextContent) (message.getContent())).getContent();
                                            result = new MultiTextMessage(sendUser, textWithoutUrl, clickItems, message);
                                        } else {
                                            result = new StructAtMessage(sendUser, message);
                                        }
                                    } else {
                                        result = new StructAtMessage(sendUser, message);
                                    }
                                }
                                break;
                            case GEO:
                                result = new LocationMessage(sendUser, message);
                                break;
                            case ELE_CARD:
                            case ELE_CUSTOM:
                                content = (EIMMessageContent.EIMCustomContent) message.getContent();
                                // The custom type number from the content picks the row class; a
                                // type with no case leaves result null and ends as the unknown
                                // row.
                                type = EIMMessage.CustomType.forNumber(content.customType());
                                switch (type) {
                                    case ELE_REMINDER:
                                        result = new ReminderMessage(sendUser, message);
                                        break;
                                    case ELE_TEMPLATE:
                                        // For the KNIGHT role the method returns null at once,
                                        // skipping the unknown fallback and the stamping, so the
                                        // list form of convert drops the message.
                                        if (EIMUserManager.INT().getCurrentRoleType() == EIMRoleModel.EIMRoleType.KNIGHT) {
                                            return null;
                                        }
                                        result = new TemplateMessage(sendUser, message);
                                        break;
                                    case ELE_RED_PACKET:
                                        if (EIMUserManager.INT().getCurrentRoleType() == EIMRoleModel.EIMRoleType.KNIGHT) {
                                            return null;
                                        }
                                        result = new RedPacketMessage(sendUser, message);
                                        break;
                                    case ELE_SYSTEM:
                                        NoticeMessage noticeMessage = null;
                                        // The data is parsed as JSON into a NoticeMessage only to
                                        // read its title; a syntax error is printed and leaves the
                                        // title empty, and an empty title leaves result null.
                                        String customContent = ((EIMCustomContentImpl) (message.getContent())).getData();
                                        String title = "";
                                        if (!TextUtils.isEmpty(customContent)) {
                                            try {
                                                noticeMessage = GsonUtils.singleton().fromJson(customContent, NoticeMessage.class);
                                            } catch (JsonSyntaxException e) {
                                                e.printStackTrace();
                                            }
                                            if (noticeMessage != null) {
                                                title = noticeMessage.getTitle();
                                            }
                                        }
                                        if (!TextUtils.isEmpty(title)) {
                                            result = new NoticeMessage(title, NoticeMessage.NoticeType.BACKEND_SIMPLE, message);
                                        }
                                        break;
                                    case ELE_AUTO_REPLY:
                                        result = new AutoReplyMessage(sendUser, message);
                                        break;
                                    case ELE_ACTION_SYSTEM:
                                        // Built with empty text; the REMINDER notice carries the
                                        // raw message instead.
                                        result = (new NoticeMessage("", NoticeMessage.NoticeType.REMINDER, message));
                                        break;
                                    case ELE_SHOP_INFO:
                                        result = new ShopInfoMessage(sendUser, message);
                                        break;
                                    case ELE_TEMPLATE_TEXT:
                                        result = new TemplateTextMessage(sendUser, message);
                                        break;
                                    case ELE_MULTI_TEXT:
                                        result = new MultiTextMessage(sendUser, message);
                                        break;
                                    case ELE_SYSTEM_MULTI_TEXT:
                                        result = new SystemMultiTextMessage(message);
                                        break;
                                    case ELE_AUTO_CONSULT:
                                        result = new AutoConsultMessage(sendUser, message);
                                        break;
                                    case ELE_ANNOUNCEMENT:
                                        result = new AnnouncementMessage(sendUser, message);
                                        break;
                                    case ELE_LEAVE_INFO:
                                        result = new LeaveInfoMessage(sendUser, message);
                                        break;
                                    case ELE_MIST_MESSAGE:
                                        // The raw custom type number is passed on to MistMessage
                                        // as well.
                                        result = new MistMessage(sendUser, message, content.customType());
                                        break;
                                }
                                break;
                        }
                    }
                    break;
                case SYSTEM:
                    // Only system text with non-empty content maps to a TIP notice; other system
                    // content types end as the unknown row.
                    switch (message.getContentType()) {
                        case TEXT:
                            String content1 = ((EIMMessageContent.EIMTextContent) (message.getContent())).getContent();
                            if (!TextUtils.isEmpty(content1)) {
                                result = (new NoticeMessage(content1, NoticeMessage.NoticeType.TIP, message));
                            }
                            break;
                    }
                    break;
            }
            if (result == null) {
                // Counted under MessageUnknow with the create and content type values, then logged
                // with the message.
                result = new TextMessage(sendUser, message, UNKNOWN_MESSAGE);
                ApfUtils.logCount("MessageUnknow", new HashMap<String, String>() {{
                    put("createType", message != null ? message.getCreateType().getValue() + "" : EIMMessage.CreateType.UNDEF.getValue() + "");
                    put("messageType", message != null ? message.getContentType().getValue() + "" : EIMMessage.ContentType.UNDEF.getValue() + "");
                }}, new HashMap<String, Object>() {{
                    put("error", "message is null");
                    put("message", message + "");
                }});
                LogMsg.buildMsg("convert message is null").tag(TAG).addDetail(6, message).submit();
            }
            if (result != null) {
                // Stamped after the switch, so every row type, including the unknown fallback,
                // gets the same status and display fields.
                result.setStatus(message.getStatus().getValue());
                result.setShardingKey(shardingKey);
                result.setSelfShowName(message.getRemoteExt("imsdk_self_show_name", ""));
                result.setOtherShowName(message.getRemoteExt("imsdk_other_show_name", ""));
                result.setShowRoleName(message.getRemoteExt("imsdk_role_name", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The catch looks the sender up again and builds the unknown row; unlike the try path,
            // status, sharding key and display names are not set.
            result = new TextMessage(MemberManager.INT().getMember(message.getSenderId()), message, UNKNOWN_MESSAGE);
            ApfUtils.logCount("MessageUnknowError", new HashMap<String, String>() {{
                put("createType", message != null ? message.getCreateType().getValue() + "" : EIMMessage.CreateType.UNDEF.getValue() + "");
                put("messageType", message != null ? message.getContentType().getValue() + "" : EIMMessage.ContentType.UNDEF.getValue() + "");
            }}, new HashMap<String, Object>() {{
                put("error", e.getMessage());
                put("message", message + "");
            }});
            LogMsg.buildMsg("convert message exception" + e.getMessage()).e().addDetail(6, e.getMessage(), message).tag(TAG).submit();
        }
        return result;
    }

    /**
     * One click item per URL in input order, each carrying six MsgTargetUrl entries with that URL
     * and fixed type numbers in a fixed order. Null or empty input returns null, which convert
     * treats as no URLs.
     */
    private List<MultiTextMessage.TextClickItem> getClickItem(List<String> urlStr) {
        if (urlStr == null || urlStr.isEmpty()) {
            return null;
        }
        List<MultiTextMessage.TextClickItem> clickItems = new ArrayList<>();
        for (String url : urlStr) {
            MultiTextMessage.TextClickItem clickItem = new MultiTextMessage.TextClickItem();
            clickItem.content = url;
            // 每个链接对应一组目标类型
            clickItem.targetUrlList = new ArrayList<>();
            clickItem.targetUrlList.add(new MsgTargetUrl(10, url));
            clickItem.targetUrlList.add(new MsgTargetUrl(30, url));
            clickItem.targetUrlList.add(new MsgTargetUrl(31, url));
            clickItem.targetUrlList.add(new MsgTargetUrl(40, url));
            clickItem.targetUrlList.add(new MsgTargetUrl(20, url));
            clickItem.targetUrlList.add(new MsgTargetUrl(21, url));
            clickItems.add(clickItem);
        }
        return clickItems;
    }

    /**
     * Returns URLs only for EIMTextContent; when neither "http" nor "www" appears, extraction is
     * skipped and null is returned rather than an empty list.
     */
    private List<String> getUrls(EIMMessage message) {
        if (message == null) {
            return null;
        }
        EIMMessageContent messageContent = message.getContent();
        if (messageContent == null) {
            return null;
        }
        if (messageContent instanceof EIMMessageContent.EIMTextContent) {
            String originContent = ((EIMMessageContent.EIMTextContent) messageContent).getContent();
            if (TextUtils.isEmpty(originContent)) {
                return null;
            }
            if (!originContent.contains("http") && !originContent.contains("www")) {
                return null;
            }
            return Utils.extractUrls(originContent);
        }
        return null;
    }

    /**
     * Appends a row directly, with no read indicator, time label, state change or illegal notice,
     * and without synchronization.
     */
    public void sendMessage(Message message) {
        sortedMessages.add(message);
    }

    /**
     * Removes the first row equal to the given one; an absent row is ignored.
     */
    public void removeMessage(Message message) {
        sortedMessages.remove(message);
    }

    /**
     * onAddNoSendNotice fires from the shared handler listener when a handler adds rows with
     * hasNoSend set.
     */
    interface OnMessagesUpdateListener {
        void onAddNoSendNotice();
    }
}
