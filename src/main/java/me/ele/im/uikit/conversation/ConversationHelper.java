package me.ele.im.uikit.conversation;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import me.ele.im.base.EIMClient;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.conversation.EIMGroupCallback;
import me.ele.im.base.conversation.Announcement.EIMGroupAnnouncement;
import me.ele.im.base.entity.EIMGroupMember;
import me.ele.im.base.exception.SDKNotInitException;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.uikit.Conversation;
import me.ele.im.uikit.EIMCallback;

/**
 * Conversation and member queries of the chat screens: each runs the raw query of
 * ConversationUtils off the main thread and answers through the callback on the main thread.
 * A failed query answers with an empty list, null or false.
 */
public class ConversationHelper {

    /**
     * Subscribes on the io scheduler and calls back on the main thread. An error answers with
     * onError instead of reaching the caller. With a null callback the query still runs and its
     * result is dropped.
     */
    private static <T> void deliver(Observable<T> source, final EIMCallback<T> callback, final T onError) {
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                        if (callback != null) {
                            callback.onResult(t);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onResult(onError);
                        }
                    }
                });
    }

    /**
     * A null list gives an empty list, null entries are skipped, and a null predicate keeps every
     * conversation.
     */
    private static Observable<List<Conversation>> toConversations(Observable<List<EIMConversation>> raw,
            final Predicate<Conversation> predicate) {
        return raw.map(new Function<List<EIMConversation>, List<Conversation>>() {
            @Override
            public List<Conversation> apply(List<EIMConversation> list) throws Exception {
                List<Conversation> out = new ArrayList<>();
                if (list == null) {
                    return out;
                }
                for (EIMConversation c : list) {
                    if (c == null) {
                        continue;
                    }
                    Conversation conversation = toConversation(c);
                    if (predicate == null || predicate.test(conversation)) {
                        out.add(conversation);
                    }
                }
                return out;
            }
        });
    }

    /**
     * raw must be non-null. A null type becomes type 0. Without a last message only the message
     * type is set, to UNKNOWN, and content and sender stay unset.
     */
    static Conversation toConversation(EIMConversation raw) {
        Conversation.Builder builder = new Conversation.Builder();
        builder.setConversationId(raw.getId())
                .setConversationType(raw.getType() == null ? 0 : raw.getType().getValue())
                .setOrderId(raw.getOrderId())
                .setUnreadCount(raw.getUnReadCount())
                .setUpdateTime(raw.getUpdateTime())
                .setCreateTime(raw.getCreateTime())
                .setRawConversation(raw);
        EIMMessage lm = raw.getLastMessage();
        if (lm != null) {
            Pair<String, Conversation.MessageType> pair = getMessageContentAndType(lm);
            builder.setLastMessageSenderId(lm.getSenderId())
                    .setContent(pair.first)
                    .setMessageType(pair.second)
                    .setRawMessage(lm);
        } else {
            builder.setMessageType(Conversation.MessageType.UNKNOWN);
        }
        return builder.build();
    }

    /** The text a conversation list shows for a last message, and its kind. */
    public static Pair<String, Conversation.MessageType> getMessageContentAndType(EIMMessage message) {
        // A null message or content type gives empty text and UNKNOWN.
        if (message == null || message.getContentType() == null) {
            return new Pair<>("", Conversation.MessageType.UNKNOWN);
        }
        EIMMessageContent content = message.getContent();
        switch (message.getContentType()) {
            // TEXT and AT show the text only when the content really is text content, otherwise
            // "".
            case TEXT:
                return new Pair<>(content instanceof EIMMessageContent.EIMTextContent
                        ? ((EIMMessageContent.EIMTextContent) content).getContent() : "", Conversation.MessageType.TEXT);
            case AT:
                return new Pair<>(content instanceof EIMMessageContent.EIMTextContent
                        ? ((EIMMessageContent.EIMTextContent) content).getContent() : "", Conversation.MessageType.AT);
            // Media kinds show a fixed bracketed label instead of their content.
            case IMAGE:
                return new Pair<>("[图片]", Conversation.MessageType.IMAGE);
            case AUDIO:
                return new Pair<>("[语音]", Conversation.MessageType.VOICE);
            // Both video types map to VIDEO, and both location types map to GEO.
            case VIDEO:
            case COMMON_VIDEO:
                return new Pair<>("[视频]", Conversation.MessageType.VIDEO);
            case GEO:
            case LOCATION:
                return new Pair<>("[位置]", Conversation.MessageType.GEO);
            case ELE_CUSTOM:
                return new Pair<>("[消息]", Conversation.MessageType.SYSTEM);
            // Any other content type gives empty text and UNKNOWN.
            default:
                return new Pair<>("", Conversation.MessageType.UNKNOWN);
        }
    }

    /**
     * Count -1 is passed through to the query as is, with no filter.
     */
    public static void getConversationList(String userId, EIMCallback<List<Conversation>> callback) {
        getConversationList(userId, -1, null, true, callback);
    }

    /**
     * A failed query answers with an empty list.
     */
    public static void getConversationList(String userId, int count, Predicate<Conversation> predicate, boolean ignored,
            EIMCallback<List<Conversation>> callback) {
        deliver(toConversations(ConversationUtils.getRawConversationList(userId, count), predicate), callback,
                new ArrayList<Conversation>());
    }

    public static void getConversationListEx(String userId, int count, Predicate<Conversation> predicate, boolean ignored,
            EIMCallback<List<Conversation>> callback) {
        deliver(toConversations(ConversationUtils.getRawConversationListEx(userId, count), predicate), callback,
                new ArrayList<Conversation>());
    }

    /**
     * Uses the query without a count, with no filter.
     */
    public static void getAllConversationList(String userId, EIMCallback<List<Conversation>> callback) {
        deliver(toConversations(ConversationUtils.getRawConversationList(userId), null), callback,
                new ArrayList<Conversation>());
    }

    public static void getConversationListByCount(String userId, int count, EIMCallback<List<Conversation>> callback) {
        getConversationList(userId, count, null, true, callback);
    }

    /**
     * Inclusive: a conversation updated exactly at timeStamp is kept.
     */
    private static Predicate<Conversation> after(final long timeStamp) {
        return new Predicate<Conversation>() {
            @Override
            public boolean test(Conversation conversation) {
                return conversation.updateTime >= timeStamp;
            }
        };
    }

    public static void getConversationListAfterTimestamp(String userId, long timeStamp, EIMCallback<List<Conversation>> callback) {
        getConversationList(userId, -1, after(timeStamp), true, callback);
    }

    public static void getConversationListAfterTimestamp3(String userId, long timeStamp, EIMCallback<List<Conversation>> callback) {
        NewConversationHelper.getConversationWithUpdateTime3(userId, timeStamp, callback);
    }

    /**
     * Same inclusive filter on raw conversations, skipping nulls. A null list throws in the loop,
     * which deliver turns into the empty list.
     */
    private static Observable<List<EIMConversation>> rawAfter(Observable<List<EIMConversation>> raw, final long timeStamp) {
        return raw.map(new Function<List<EIMConversation>, List<EIMConversation>>() {
            @Override
            public List<EIMConversation> apply(List<EIMConversation> list) {
                List<EIMConversation> out = new ArrayList<>();
                for (EIMConversation c : list) {
                    if (c != null && c.getUpdateTime() >= timeStamp) {
                        out.add(c);
                    }
                }
                return out;
            }
        });
    }

    public static void getConversationListAfterTimestamp2(String userId, long timeStamp, EIMCallback<List<EIMConversation>> callback) {
        deliver(rawAfter(ConversationUtils.getRawConversationList(userId), timeStamp), callback, new ArrayList<EIMConversation>());
    }

    public static void getConversationListAfterTimestamp2(String userId, long timeStamp, int count, EIMCallback<List<EIMConversation>> callback) {
        deliver(rawAfter(ConversationUtils.getRawConversationList(userId, count), timeStamp), callback, new ArrayList<EIMConversation>());
    }

    /**
     * The time filter runs after offset and count are applied, so a page can come back shorter
     * than count.
     */
    public static void getConversationListAfterTimestamp2Offset(String userId, long timeStamp, int offset, int count,
            boolean ignored, EIMCallback<List<EIMConversation>> callback) {
        deliver(rawAfter(ConversationUtils.getRawConversationListOffset(userId, offset, count), timeStamp), callback,
                new ArrayList<EIMConversation>());
    }

    /**
     * Runs synchronously on the caller's thread, and a null list sums to 0. Entries must be
     * non-null; lists from toConversations never hold null.
     */
    public static void getConversationListCount(List<Conversation> list, EIMCallback<Integer> callback) {
        int count = 0;
        if (list != null) {
            for (Conversation c : list) {
                count += c.unreadCount;
            }
        }
        callback.onResult(count);
    }

    /**
     * A failed query gives the empty list, so the callback receives 0.
     */
    public static void getConversationListCountAfterTimeStamp(String userId, final long timeStamp, final EIMCallback<Integer> callback) {
        getConversationListAfterTimestamp(userId, timeStamp, new EIMCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> result) {
                getConversationListCount(result, callback);
            }
        });
    }

    public static void getEIMConversationById(String userId, String conversationId, EIMCallback<EIMConversation> callback) {
        // Answers null when the query fails.
        deliver(ConversationUtils.queryRawConversationById(userId, conversationId), callback, null);
    }

    public static void queryConversationInfo(String userId, String conversationId, EIMCallback<Conversation> callback) {
        // Answers null when the query or the conversion fails.
        deliver(ConversationUtils.queryRawConversationById(userId, conversationId)
                .map(new Function<EIMConversation, Conversation>() {
                    @Override
                    public Conversation apply(EIMConversation raw) {
                        return toConversation(raw);
                    }
                }), callback, null);
    }

    /** The conversation as the list shows it, built from the raw one. */
    public static Observable<Conversation> getConversation(String userId, final EIMConversation raw) {
        // The conversion runs only when subscribed, on whatever scheduler the subscriber picks.
        return Observable.fromCallable(new java.util.concurrent.Callable<Conversation>() {
            @Override
            public Conversation call() {
                return toConversation(raw);
            }
        });
    }

    /** The chat window's conversation, answered on the main thread. */
    public static Observable<ConversationInfo> getConversationInfo(String userId, String conversationId) {
        // Unlike the callback methods, errors reach the subscriber instead of being replaced by a
        // default.
        return ConversationUtils.queryRawConversationById(userId, conversationId)
                .map(new Function<EIMConversation, ConversationInfo>() {
                    @Override
                    public ConversationInfo apply(EIMConversation raw) {
                        return new ConversationInfo(raw.getRemoteExtFromBussiness(""), raw.getOrderId(), null, raw);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void getConversationAnnouncement(String userId, String conversationId, EIMCallback<EIMGroupAnnouncement> callback) {
        // Answers null when the query fails.
        deliver(ConversationUtils.queryConAnnouncementById(userId, conversationId), callback, null);
    }

    /**
     * This and the next two methods answer false when the call fails.
     */
    public static void leaveConversation(String userId, String conversationId, EIMCallback<Boolean> callback) {
        deliver(ConversationUtils.leaveConversation(userId, conversationId), callback, false);
    }

    public static void removeLocalConversation(String userId, String conversationId, EIMCallback<Boolean> callback) {
        deliver(ConversationUtils.removeLocalConversation(userId, conversationId), callback, false);
    }

    public static void setConversationMute(String userId, String conversationId, boolean mute, EIMCallback<Boolean> callback) {
        deliver(ConversationUtils.setConversationMuteFlag(userId, conversationId, mute), callback, false);
    }

    /**
     * Hands the callback straight to the SDK. Only SDKNotInitException is turned into onFailure
     * here, and the thread of the answer is the SDK's.
     */
    public static void listAllMembers(String userId, String conversationId, EIMGroupCallback<List<EIMGroupMember>> callback) {
        try {
            EIMClient.getConversationService().listAllMembers(userId, conversationId, callback);
        } catch (SDKNotInitException e) {
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }

    public static void listAllMembersByConversationId(String userId, String conversationId, int dataType,
            EIMCallback<List<EIMGroupMember>> callback) {
        // This and the next two member queries answer an empty list on failure.
        deliver(ConversationUtils.listAllMembersByConversationId(userId, conversationId, dataType), callback,
                new ArrayList<EIMGroupMember>());
    }

    public static void listLocalMembersByConversationId(String userId, String conversationId, int offset, int limit,
            EIMCallback<List<EIMGroupMember>> callback) {
        deliver(ConversationUtils.listLocalMembersByConversationId(userId, conversationId, offset, limit), callback,
                new ArrayList<EIMGroupMember>());
    }

    public static void listMembersByUids(String userId, String conversationId, ArrayList<String> uids,
            EIMCallback<List<EIMGroupMember>> callback) {
        deliver(ConversationUtils.listMembersByUids(userId, conversationId, uids), callback, new ArrayList<EIMGroupMember>());
    }
}
