/*
 * Inserts a time label above the newest chat message when that message starts a new group, decided
 * again on each list snapshot. onReceivedMessages looks only at the last message and, if it is a
 * content message, at the latest content message before it. createTimeMessageIfNeed decides
 * whether a label is due, and generateTimeLabel picks its text relative to today.
 */
package me.ele.im.uikit.message.handler;

import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.ele.im.uikit.EIMessageAdapter;
import me.ele.im.uikit.MemberManager;
import me.ele.im.uikit.MessageUtils;
import me.ele.im.uikit.message.model.Message;
import me.ele.im.uikit.message.model.TimeMessage;

/**
 * 消息分组
 * 1. 5分钟内的消息直接分组不用添加时间
 * 2. 超过5分钟的消息要在上面添加时间，时间规则如下：
 * a. 当天的消息只显示时间
 * b. 昨天的消息显示 "昨天"
 * c. 其他消息显示 日期time
 *
 */

public class TimeMessageHandler extends MessageHandler {

    private static final long MESSAGE_GROUP_DURATION = 5 * 60 * 1000L;

    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24L;

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINESE);

    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINESE);

    public TimeMessageHandler(Intent intent, MemberManager memberManager, EIMessageAdapter messageAdapter, MessageHandler.IMessageHandlerListener listener) {
        super(intent, memberManager, messageAdapter, listener);
    }

    @Override
    synchronized void onReceivedMessages(List<Message> mMessages) {
        try {
            // A list with fewer than two messages gets no label, even though a missing previous
            // message would otherwise earn one.
            if (mMessages == null || mMessages.size() < 2) {
                return;
            }
            final Message newMessage = mMessages.get(mMessages.size() - 1);
            if (MessageUtils.isContentMessage(newMessage)) {
                Message preMessage = findLastContentMessage(mMessages.subList(0, mMessages.size() - 1));
                final TimeMessage timeMessage = createTimeMessageIfNeed(preMessage, newMessage);
                // The newest message is removed and re-added right after the label so the label
                // sits directly above it; refresh is false here.
                if (timeMessage != null) {
                    removeMessages(new ArrayList<Message>(1) {{
                        add(newMessage);
                    }});
                    addMessages(new ArrayList<Message>(2) {{
                        add(timeMessage);
                        add(newMessage);
                    }}, false);
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    void onCancel() {

    }

    /**
     * A label is due when there is no earlier content message, when the gap is at least five
     * minutes, or when the new message has a system role; a message without a positive time never
     * gets one. For example, 10:00:00 then 10:04:59 is a 299000 ms gap, below the 300000 ms limit,
     * so there is no label unless the role is system; at 10:05:00 there is one.
     */
    private TimeMessage createTimeMessageIfNeed(Message preMessage, Message newMessage) {
        TimeMessage timeMessage = null;
        if (newMessage != null && newMessage.getWhen() > 0) {
            if (preMessage == null) {
                timeMessage = new TimeMessage(generateTimeLabel(newMessage.getWhen()));
            } else {
                if (newMessage.getWhen() - preMessage.getWhen() >= MESSAGE_GROUP_DURATION) {
                    timeMessage = new TimeMessage(generateTimeLabel(newMessage.getWhen()));
                } else if (newMessage.isSystemRoleType()) {
                    timeMessage = new TimeMessage(generateTimeLabel(newMessage.getWhen()));
                }
            }
        }
        return timeMessage;
    }

    public String getTimeLabel(long millis) {
        return generateTimeLabel(millis);
    }

    /**
     * Shows only hour and minute for today, the same with the yesterday prefix for the day before
     * now, and the full year-month-day form otherwise; both checks use the clock at call time.
     */
    private String generateTimeLabel(long millis) {
        String timeLabel;
        long now = System.currentTimeMillis();
        if (MessageUtils.isSameDay(now, millis)) {
            timeLabel = timeFormat.format(new Date(millis));
        } else if (MessageUtils.isSameDay(now - ONE_DAY_MILLIS, millis)) {
            timeLabel = "昨天 " + timeFormat.format(new Date(millis));
        } else {
            timeLabel = dateTimeFormat.format(new Date(millis));
        }
        return timeLabel;
    }

    private Message findLastContentMessage(List<Message> messages) {
        if (messages != null) {
            for (int i = messages.size(); i > 0; i--) {
                Message message = messages.get(i - 1);
                if (MessageUtils.isContentMessage(message)) {
                    return message;
                }
            }
        }
        return null;
    }

}
