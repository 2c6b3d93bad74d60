package me.ele.im.uikit.message.model;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.uikit.MemberInfo;

/** A message standing only for its raw message, to find that message's row in the sorted list. */
public class SortedMessage extends Message {
    public SortedMessage(MemberInfo memberInfo, EIMMessage rawMessage) {
        super(memberInfo, rawMessage, -1);
    }
}
