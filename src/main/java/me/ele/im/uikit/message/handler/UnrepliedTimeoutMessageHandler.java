/*
 * Posts a no-reply notice when an outgoing message gets no answer within a timeout.
 * onReceivedMessages reacts to the newest sent message. An outgoing one becomes
 * currentNeedReplyMessage and arms one delayed main-thread timer per member it mentions, or one
 * shared timer when it mentions nobody. An incoming one cancels the shared timer, and also the
 * sender's timer if the sender was mentioned. When a timer fires, the Handler resolves the member
 * and calls appendNoReplyMessageInternal, which replaces any earlier notice with the same tag.
 * onCancel drops every pending timer along with the Handler.
 */
package me.ele.im.uikit.message.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.ele.im.base.constant.EIMMsgStateEnum;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.utils.Apf2Utils;
import me.ele.im.uikit.EIMManager;
import me.ele.im.uikit.EIMessageAdapter;
import me.ele.im.uikit.Function;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.NoticeMessage;

/***
 *  提示消息没有回复
 *  1. 用户被@到了，并且接下来的超时时间内没有回复
 *  2. 用户没有被@，并且接下来的超时时间内没有收到任何人的消息，即超时时间内没有对话
 * 
 *
 */
public class UnrepliedTimeoutMessageHandler extends MessageHandler {

    private static final String TAG = EIMManager.TAG + "_UnrepliedTimeout";

    /**
     * Default wait of five minutes, used when the intent carries no timeout extra.
     */
    private final long NO_REPLY_TIMEOUT = 1000 * 60 * 5L;

    /**
     * Handler what code for the timer armed when a message mentions nobody; mention timers use
     * hashed member ids instead.
     */
    private final int WAHT_NO_REPLY_FOR_ALL = 65794;

    private long noReplayTimeout = NO_REPLY_TIMEOUT;

    private Handler mTimeHandler;

    /**
     * Last sent outgoing message seen. Incoming messages cancel timers only while it is set, and
     * its mention list decides which member timer to cancel.
     */
    private Message currentNeedReplyMessage = null;

    public UnrepliedTimeoutMessageHandler(Intent intent, MemberManager memberManager, EIMessageAdapter messageAdapter, IMessageHandlerListener listener) {
        super(intent, memberManager, messageAdapter, listener);
        // Runs on the main looper, so notices are added from the main thread no matter which
        // thread armed the timer.
        mTimeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                EIMLogUtil.d(TAG, "handleMessage: " + msg);
                // Mention timers carry an UnreplyMessageInfo whose member id is looked up again
                // when the timer fires; if that member's role is still unknown, the listener is
                // told and no notice is added.
                if (msg.what != WAHT_NO_REPLY_FOR_ALL) {
                    Object data = msg.obj;
                    if (data != null && data instanceof UnreplyMessageInfo) {
                        UnreplyMessageInfo unreplyMessageInfo = (UnreplyMessageInfo) data;
                        String id = unreplyMessageInfo.atMemberId;
                        if (!TextUtils.isEmpty(id)) {
                            MemberInfo memberInfo = MemberManager.INT().getMember(id);
                            if (memberInfo.roleType == MemberInfo.RoleType.UNKNOWN) {
                                EIMLogUtil.d(TAG, "handleMessage MemberInfo UNKNOW ");
                                if (UnrepliedTimeoutMessageHandler.this.listener != null) {
                                    UnrepliedTimeoutMessageHandler.this.listener.onUnReplyRoleUnKnow();
                                }
                                return;
                            }
                            EIMLogUtil.d(TAG, "handleMessage MemberInfo: " + memberInfo);
                            if (memberInfo != null && !TextUtils.isEmpty(memberInfo.id)) {
                                unreplyMessageInfo.atMemberInfo = memberInfo;
                                appendNoReplyMessageInternal(unreplyMessageInfo);
                            }
                        }
                    }
                } else {
                    appendNoReplyMessageInternal((UnreplyMessageInfo) msg.obj);
                }
                super.handleMessage(msg);
            }
        };
        this.noReplayTimeout = intent.getLongExtra("me.ele.im.extra.EXTRA_NO_REPLAY_NOTICE_TIMEOUT", NO_REPLY_TIMEOUT);
    }

    /**
     * Turns the keys of a mention map into strings so they can be compared with sender ids; a null
     * map gives null, not an empty list.
     */
    private List<String> getAtIds(Map<Long, String> atList) {
        if (atList == null) {
            return null;
        }
        List<String> at = new ArrayList<>();
        for (Long k : atList.keySet()) {
            at.add(String.valueOf(k));
        }
        return at;
    }

    @Override
    synchronized void onReceivedMessages(List<Message> mMessages) {
        EIMLogUtil.d(TAG, "onReceivedMessages");
        int listSize = mMessages.size();
        if (listSize == 0) {
            return;
        }
        Message message = null;
        try {
            message = mMessages.get(mMessages.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (message == null) {
            return;
        }
        // A newest entry that is a no-reply notice is not treated as a chat message.
        if (message instanceof NoticeMessage) {
            if (((NoticeMessage) message).isNoReplayNotice()) {
                return;
            }
        }
        if (mTimeHandler == null) {
            return;
        }
        // Only messages in SENT state that have a sender id take part.
        if (message.getRawMessage() == null || message.getRawMessage().getStatus() != EIMMsgStateEnum.SENT) {
            return;
        }
        String senderId = message.getRawMessage().getSenderId();
        if (TextUtils.isEmpty(senderId)) {
            return;
        }
        // An incoming message counts as a reply once an outgoing message is on record. It clears
        // the shared timer, and it clears the sender's own timer only if that outgoing message
        // mentioned the sender.
        if (!message.isDirectionSend()) {
            if (currentNeedReplyMessage == null || currentNeedReplyMessage.getRawMessage() == null) {
                return;
            }
            cancelSendMessage(WAHT_NO_REPLY_FOR_ALL);
            List<String> atids = getAtIds(currentNeedReplyMessage.getRawMessage().getAtList());
            EIMLogUtil.d(TAG, "onReceivedMessages currentNeedReplyMessage atList: " + atids);
            if (atids == null || atids.size() <= 0) {
                return;
            }
            boolean atContained = atids.contains(senderId);
            EIMLogUtil.d(TAG, "onReceivedMessages atList contained: " + atContained);
            if (atContained) {
                int keyAtId = transformInt(senderId);
                if (keyAtId > 0) {
                    cancelSendMessage(keyAtId);
                }
            }
            return;
        }
        currentNeedReplyMessage = message;
        // The delay is whatever remains of the timeout since the message was created, never
        // negative. With a 300000 ms timeout and a message created 120000 ms ago, time becomes
        // -180000 and the timer waits 180000 ms; a message 400000 ms old fires at once.
        long time = System.currentTimeMillis() - message.getRawMessage().getCreateTime();
        EIMLogUtil.d(TAG, "onReceivedMessages time: " + time);
        time = time - noReplayTimeout;
        long delayTimeout = 0L;
        if (time < 0) {
            //时间不够
            delayTimeout = Math.abs(time);
        }
        EIMLogUtil.d(TAG, "onReceivedMessages delayMillis: " + delayTimeout);
        List<String> atList = getAtIds(message.getRawMessage().getAtList());
        EIMLogUtil.d(TAG, "onReceivedMessages atList: " + atList);
        // With no mentions, a single shared timer is armed, and the notice is tagged with this
        // fixed id instead of a member id.
        if (atList == null || atList.size() <= 0) {
            UnreplyMessageInfo unreplyMessageInfo = new UnreplyMessageInfo();
            unreplyMessageInfo.atMemberId = "WAHT_NO_REPLY_FOR_ALL";
            unreplyMessageInfo.message = message;
            sendMessageDelayed(WAHT_NO_REPLY_FOR_ALL, unreplyMessageInfo, delayTimeout);
            return;
        }
        for (String id : atList) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            // Each mentioned member gets its own timer keyed by transformInt of the id; ids that
            // give a key of zero or less are not armed.
            int keyAtId = transformInt(id);
            if (keyAtId <= 0) {
                continue;
            }
            UnreplyMessageInfo unreplyMessageInfo = new UnreplyMessageInfo();
            unreplyMessageInfo.atMemberId = id;
            unreplyMessageInfo.message = message;
            sendMessageDelayed(keyAtId, unreplyMessageInfo, delayTimeout);
        }
    }

    @Override
    void onCancel() {
        if (mTimeHandler != null) {
            // Passing null removes every pending timer whatever its code. The Handler is then
            // nulled, so later sendMessageDelayed and cancelSendMessage calls do nothing.
            mTimeHandler.removeCallbacksAndMessages(null);
            mTimeHandler = null;
        }
    }

    /**
     * Errors while posting are logged through Apf2Utils instead of being thrown.
     */
    private void sendMessageDelayed(int what, UnreplyMessageInfo unreplyMessageInfo, long delayTimeout) {
        try {
            if (mTimeHandler != null) {
                android.os.Message message = mTimeHandler.obtainMessage(what, unreplyMessageInfo);
                mTimeHandler.sendMessageDelayed(message, delayTimeout);
            }
        } catch (Exception e) {
            Apf2Utils.logCommonError("sendMessageDelayed.error", e.getMessage());
        }
    }

    private void cancelSendMessage(int what) {
        if (mTimeHandler != null) {
            mTimeHandler.removeMessages(what);
        }
    }

    private void appendNoReplyMessageInternal(UnreplyMessageInfo unreplyMessageInfo) {
        EIMLogUtil.d(TAG, "appendNoReplyMessageInternal: " + unreplyMessageInfo);
        if (unreplyMessageInfo == null || unreplyMessageInfo.message == null) {
            return;
        }
        Message message = unreplyMessageInfo.message;
        if (message.getRawMessage() != null) {
            EIMLogUtil.d(TAG, "appendNoReplyMessageInternal content: " + message.getRawMessage().getContent());
        }
        // The adapter supplies the notice text; an empty text means no notice for this member.
        CharSequence hint = messageAdapter.noReplyNotice(null, unreplyMessageInfo);
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        final String atMemberId = unreplyMessageInfo.atMemberId;
        // Existing no-reply notices with the same tag are removed first, so a fresh notice
        // replaces an older one for that member instead of stacking.
        removeMessages(new Function<Message, Boolean>() {
            @Override
            public Boolean call(Message args) {
                if (args instanceof NoticeMessage) {
                    NoticeMessage nomsg = (NoticeMessage) args;
                    if (nomsg.isNoReplayNotice() && !TextUtils.isEmpty(nomsg.getTag()) && nomsg.getTag().equals(atMemberId)) {
                        return true;
                    }
                }
                return false;
            }
        });
        addMessages(unreplyMessageInfo, hint);
    }

    private void addMessages(UnreplyMessageInfo unreplyMessageInfo, CharSequence hint) {
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        NoticeMessage noticeMessage = new NoticeMessage(hint, NoticeMessage.NoticeType.NO_REPLAY);
        noticeMessage.setTag(unreplyMessageInfo.atMemberId);
        addMessage(noticeMessage, true);
    }

    /**
     * Maps an id to a Handler code through its absolute hash; an empty id yields 0, which callers
     * treat as no key.
     */
    private int transformInt(String atId) {
        if (TextUtils.isEmpty(atId)) {
            return 0;
        }
        int hash = Math.abs(atId.hashCode());
        EIMLogUtil.d(TAG, "transformInt: " + atId + " -> " + hash);
        return hash;
    }

}
