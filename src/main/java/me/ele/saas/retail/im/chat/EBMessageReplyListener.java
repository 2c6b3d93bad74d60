/*
 * Implements the message reply listener with no behaviour. Status queries return
 * MessageReplyStatus.NULL or an empty string, whatever map is passed, and the wait and fix reply
 * callbacks do nothing.
 */
package me.ele.saas.retail.im.chat;

import android.content.Context;

import java.util.Map;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.limoo.messagereply.EIMMessageReplyListener;
import me.ele.im.limoo.messagereply.MessageReplyStatus;

public class EBMessageReplyListener implements EIMMessageReplyListener {

    @Override
    public MessageReplyStatus onReplyStatus(Map map) {
        return MessageReplyStatus.NULL;
    }

    @Override
    public void onWaitReply(Context context, EIMMessage eimMessage) {

    }

    @Override
    public void onFixReply(Context context, EIMMessage eimMessage) {

    }

    @Override
    public String getMessageRightReplyStatus(Map map) {
        return "";
    }

}
