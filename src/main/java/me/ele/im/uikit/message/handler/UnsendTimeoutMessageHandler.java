/*
 * Posts a no-send notice when a message from a user-role member goes unanswered from this side for
 * a timeout. Each snapshot is scanned from newest to oldest. An outgoing message found first
 * clears the timer, while the newest user-role message arms a single main-thread timer for the
 * time left, unless one is already pending. When the timer fires, appendNoSendMessageInternal
 * replaces any earlier no-send notice with a fresh one, and onCancel drops the timer and the
 * Handler.
 */
package me.ele.im.uikit.message.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

import me.ele.im.base.log.EIMLogManager;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.uikit.EIMManager;
import me.ele.im.uikit.EIMessageAdapter;
import me.ele.im.uikit.Function;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.message.model.NoticeMessage;

/**
 * 【消息超时未发】 用户角色发来消息后，若超时时间内本端没有发出消息，则追加未发送提示
 *
 */
public class UnsendTimeoutMessageHandler extends MessageHandler {

    private final int WHAT_NO_SEND = 0x1010;

    private final long DEFAULT_NO_SEND_TIMEOUT = 5 * 60 * 1000;

    private Handler mTimeHandler;

    /**
     * Read once from the intent, with a default of five minutes.
     */
    private final long unsendTimeout;

    public UnsendTimeoutMessageHandler(Intent intent, MemberManager memberManager, EIMessageAdapter messageAdapter, IMessageHandlerListener listener) {
        super(intent, memberManager, messageAdapter, listener);
        this.mTimeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == WHAT_NO_SEND) {
                    appendNoSendMessageInternal();
                }
                super.handleMessage(message);
            }
        };
        unsendTimeout = intent.getLongExtra("me.ele.im.extra.EXTRA_NO_SEND_NOTICE_TIMEOUT", DEFAULT_NO_SEND_TIMEOUT);

    }

    @Override
    synchronized void onReceivedMessages(List<me.ele.im.uikit.message.model.Message> allMessages) {
        int size = allMessages.size();
        if (size == 0) {
            return;
        }
        int index = size - 1;
        me.ele.im.uikit.message.model.Message message;
        try {
            message = allMessages.get(index);
            // When the newest entry is a no-send notice, the pass stops without touching the
            // timer.
            if (message instanceof NoticeMessage) {
                if (((NoticeMessage) message).isNoSendNotice()) {
                    return;
                }
            }
        } catch (Exception e) {
            return;
        }
        if (message == null) {
            return;
        }
        long currentMillis = System.currentTimeMillis();
        for (int i = allMessages.size(); i > 0; i--) {
            try {
                message = allMessages.get(i - 1);
                // Anything sent after the user's latest message counts as an answer, so the
                // pending timer is dropped.
                if (message.isDirectionSend()) {
                    if (mTimeHandler != null) {
                        mTimeHandler.removeMessages(WHAT_NO_SEND);
                    }
                    return;
                }
                // Messages without member info are passed over. A member still unknown after a
                // fresh lookup stops the pass and is reported to the listener. Other known roles
                // besides USER are skipped, so the scan carries on to older messages.
                if (message.getMemberInfo() != null) {
                    MemberInfo.RoleType roleType = message.getMemberInfo().roleType;
                    if (roleType == MemberInfo.RoleType.UNKNOWN) {
                        MemberInfo memberInfo = MemberManager.INT().getMember(message.getRawMessage().getSenderId());
                        roleType = memberInfo.roleType;
                    }
                    if (roleType == MemberInfo.RoleType.UNKNOWN) {
                        if (listener != null) {
                            listener.onUnSendRoleUNKnow();
                        }
                        return;
                    }
                    EIMLogUtil.d(EIMManager.TAG, "appendNoSendMessageIfNeed roleName: " + roleType.roleName());
                    if (roleType != MemberInfo.RoleType.USER) {
                        continue;
                    }
                    long mSendTime = message.getWhen();
                    if (mSendTime > 0) {
                        // A send time in the future stops the pass. The delay is what remains of
                        // the timeout, floored at 0: with the default 300000 ms and a message sent
                        // 60000 ms ago, it is 240000 ms.
                        long duration = currentMillis - mSendTime;
                        if (duration < 0) {
                            return;
                        }
                        long timeout = mSendTime + unsendTimeout - currentMillis;
                        if (timeout <= 0) {
                            timeout = 0;
                        }
                        EIMLogUtil.d(EIMManager.TAG, "appendNoSendMessageIfNeed timeout: " + timeout);
                        // A timer that is already pending is kept, so later snapshots do not push
                        // its deadline back.
                        if (mTimeHandler != null && mTimeHandler.hasMessages(WHAT_NO_SEND)) {
                            return;
                        }
                        if (mTimeHandler != null) {
                            mTimeHandler.sendEmptyMessageDelayed(WHAT_NO_SEND, timeout);
                        }
                        return;
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                EIMLogManager.getInstance().reportIMError("", e);
            }
        }
    }

    @Override
    void onCancel() {
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacksAndMessages(null);
            mTimeHandler = null;
        }
    }

    private boolean appendNoSendMessageInternal() {
        // An empty adapter text means no notice is shown; otherwise older no-send notices are
        // removed before the new one is added with refresh on.
        CharSequence hint = messageAdapter.noSendNotice(null);
        EIMLogUtil.d(EIMManager.TAG, "appendNoSendMessageInternal: " + hint);
        if (TextUtils.isEmpty(hint)) {
            return false;
        }
        removeNoSendMessage();
        addMessage(new NoticeMessage(hint, NoticeMessage.NoticeType.NO_SEND), true);
        return true;
    }

    private void removeNoSendMessage() {
        removeMessages(new Function<me.ele.im.uikit.message.model.Message, Boolean>() {
            @Override
            public Boolean call(me.ele.im.uikit.message.model.Message args) {
                if (args instanceof NoticeMessage) {
                    return ((NoticeMessage) args).isNoSendNotice();
                }
                return false;
            }
        });
    }
}
