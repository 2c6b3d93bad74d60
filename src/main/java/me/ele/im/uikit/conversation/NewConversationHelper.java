/*
 * Filters a member's conversations to those whose delivery time is at or after a given timestamp,
 * and hands the result to a callback. getConversationWithUpdateTime3 loads raw EIMConversation
 * lists on the io scheduler, filters them with the raw overload of isRightTimeForDeliver, turns
 * each survivor that has a last message into a Conversation through its builder, and reports the
 * list. getConversationWithUpdateTime passes a predicate built on the Conversation overload to
 * ConversationHelper.getConversationList instead. Both overloads choose the delivery time by SDK
 * version: for SDK_2_0 it is the latest of join time, create time and last-message time, and
 * otherwise it is just the create time. On failure the callback gets an empty list.
 */
package me.ele.im.uikit.conversation;

import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.log.EIMLogManager;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.utils.Apf2Utils;
import me.ele.im.uikit.Conversation;
import me.ele.im.uikit.EIMCallback;
import me.ele.im.uikit.EIMManager;

public class NewConversationHelper {

    /**
     * The raw list is converted inside doOnNext with its own inner subscription, so the callback
     * fires once per list the raw source emits. The inner Observable runs synchronously and no
     * observeOn follows, so the callback runs on whatever thread emits the raw list, not on the
     * main thread.
     */
    public static void getConversationWithUpdateTime3(String mainId, final long time, final EIMCallback<List<Conversation>> callback) {
        // The raw Predicate type lets this one instance serve as the filter in the inner chain.
        // For example, with time 1000 and an SDK_2_0 conversation with join time 900, create time
        // 800 and last message at 1200, the value is 1200, which is at least 1000, so the
        // conversation is kept.
        final Predicate p = new Predicate<EIMConversation>() {
            @Override
            public boolean test(EIMConversation conversation) throws Exception {
                return isRightTimeForDeliver(conversation, time);
            }
        };
        ConversationUtils.getRawConversationList(mainId).doOnNext(new Consumer<List<EIMConversation>>() {
            @Override
            public void accept(List<EIMConversation> rawResult) throws Exception {
                // collect starts a fresh ArrayList for each emitted raw list. The time filter runs
                // before conversion, so it reads the raw conversation's own join and message
                // times.
                Observable.fromIterable(rawResult).filter(p).collect(new Callable<List<Conversation>>() {
                    @Override
                    public List<Conversation> call() throws Exception {
                        return new ArrayList<>();
                    }
                }, new BiConsumer<List<Conversation>, EIMConversation>() {
                    @Override
                    public void accept(List<Conversation> list, EIMConversation rawConversation) throws Exception {
                        EIMMessage lastMessage = rawConversation.getLastMessage();
                        // A conversation with no last message is left out of the result even when
                        // it passes the time filter.
                        if (lastMessage == null) return;

                        Conversation.Builder builder = new Conversation.Builder();
                        builder.setConversationId(rawConversation.getId())
                                .setConversationType(rawConversation.getType().getValue())
                                .setOrderId(rawConversation.getOrderId())
                                .setUnreadCount(rawConversation.getUnReadCount())
                                .setUpdateTime(rawConversation.getUpdateTime())
                                .setCreateTime(rawConversation.getCreateTime())
                                .setRawConversation(rawConversation);

                        if (lastMessage != null) {
                            Conversation.MessageType messageType = Conversation.MessageType.UNKNOWN;
                            String content = null;
                            String lastMessageSenderId = null;

                            EIMMessage lm = rawConversation.getLastMessage();

                            if (lm != null) {
                                lastMessageSenderId = lm.getSenderId();

                                // The content and message type come as one pair from the last
                                // message and fill the preview text and type of the built
                                // conversation.
                                Pair<String, Conversation.MessageType> pair = ConversationHelper.getMessageContentAndType(lm);
                                content = pair.first;
                                messageType = pair.second;
                            }
                            builder.setLastMessageSenderId(lastMessageSenderId)
                                    .setContent(content)
                                    .setMessageType(messageType)
                                    .setRawMessage(lm);
                        }

                        list.add(builder.build());

                    }
                }).subscribe(new Consumer<List<Conversation>>() {
                    @Override
                    public void accept(List<Conversation> conversations) throws Exception {
                        // The null guard keeps the log line from throwing, so the size is reported
                        // as 0 for a null list.
                        EIMLogUtil.i(EIMManager.TAG,
                                String.format("[getConversationList] onSuccess, size: %s", conversations != null ? conversations.size() : 0));
                        callback.onResult(conversations);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure while filtering or converting is turned into an empty list.
                        // Unlike the outer error path, it is not reported or logged here.
                        callback.onResult(new ArrayList<Conversation>());
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<EIMConversation>>() {
                    // The success consumer is empty because results are delivered from doOnNext.
                    // Subscribing here only starts the chain on the io scheduler.
                    @Override
                    public void accept(List<EIMConversation> eimConversations) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    // Errors from loading the raw list land here. The caller still gets an empty
                    // list, and the failure is then reported to the IM error log and counted under
                    // "LoadConvListFail".
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        callback.onResult(new ArrayList<Conversation>());
                        EIMLogManager.getInstance().reportIMError("get conversation list failed", throwable);
                        // The double-brace HashMap is an anonymous subclass that captures
                        // throwable, which is why the parameter is final.
                        Apf2Utils.logCountError("LoadConvListFail", null, new HashMap<String, Object>() {{
                            put("msg", "get conversation list failed");
                            put("exception", throwable);
                            put("version", "0");
                        }});
                    }
                });
    }

    /**
     * Filtering happens on Conversation objects after ConversationHelper has built them, so the
     * time check uses the overload that reads through getRawConversation.
     */
    public static void getConversationWithUpdateTime(String mainId, final long time, final EIMCallback<List<Conversation>> callback) {
        ConversationHelper.getConversationList(mainId, -1, new Predicate<Conversation>() {
            @Override
            public boolean test(Conversation conversation) throws Exception {
                return isRightTimeForDeliver(conversation, time);
            }
        }, true, callback);
    }

    private static boolean isRightTimeForDeliver(EIMConversation conversation, long time) {
        long updateTime;
        // SDK_2_0 conversations count joining and the latest message as activity, not just
        // creation.
        if (conversation.getImVersion() == EIMSdkVer.SDK_2_0) {
            updateTime = Math.max(conversation.getJoinTime(), conversation.getCreateTime());
            if (conversation.getLastMessage() != null) {
                updateTime = Math.max(updateTime, conversation.getLastMessage().getCreateTime());
            }
        } else {
            updateTime = conversation.getCreateTime();
        }
        // The boundary is inclusive, so a conversation whose value equals time is kept.
        return updateTime >= time;
    }

    /**
     * Works like the raw overload, but starts from the converted conversation's create time. If no
     * raw conversation is attached, it falls back to the create time alone. For example, an
     * SDK_2_0 conversation with no raw conversation, create time 500 and time 600 gives false.
     */
    private static boolean isRightTimeForDeliver(Conversation conv, long time) {
        long updateTime;
        if (conv.getImVersion() == EIMSdkVer.SDK_2_0) {
            EIMConversation rawConv = conv.getRawConversation();
            if (rawConv == null) {
                updateTime = conv.getCreateTime();
            } else {
                // The converted conversation's create time is used here, while the join time and
                // last message still come from the raw conversation.
                updateTime = Math.max(rawConv.getJoinTime(), conv.getCreateTime());
                if (rawConv.getLastMessage() != null) {
                    updateTime = Math.max(updateTime, rawConv.getLastMessage().getCreateTime());
                }
            }
        } else {
            updateTime = conv.getCreateTime();
        }
        return updateTime >= time;
    }

}
