package me.ele.im.uikit.message.model;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.uikit.MemberInfo;

/** An automatic reply: shown as the text it carries. */
public class AutoReplyMessage extends TextMessage {
    public AutoReplyMessage(MemberInfo userInfo, EIMMessage rawMessage) {
        super(userInfo, rawMessage);
    }
}
