package me.ele.im.uikit.message.model;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.MessageUtils;

/** An automatic reply: a custom message shown as the text it carries, as the conversation list summarises it. */
public class AutoReplyMessage extends TextMessage {
    public AutoReplyMessage(MemberInfo userInfo, EIMMessage rawMessage) {
        // The text comes from the custom content, so a custom message renders as a text message.
        super(userInfo, rawMessage, MessageUtils.getCustomContent(rawMessage));
    }
}
