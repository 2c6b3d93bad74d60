/*
 * Callbacks that turn parameter maps into a reply status or status text, and act on one message
 * for wait or fix replies.
 */
package me.ele.im.limoo.messagereply;

import android.content.Context;

import java.util.Map;

import me.ele.im.base.message.EIMMessage;

public interface EIMMessageReplyListener {

    MessageReplyStatus onReplyStatus(Map params);

    String getMessageRightReplyStatus(Map params);

    void onWaitReply(Context context, EIMMessage message);

    void onFixReply(Context context, EIMMessage message);
}
