package me.ele.im.uikit.message.handler;

import me.ele.im.uikit.MemberInfo;
import me.ele.im.uikit.message.model.Message;

/** The message still waiting for a reply and whom it @-mentioned. */
public class UnreplyMessageInfo {
    public Message message;
    /**
     * atMemberInfo describes the member whose id is atMemberId.
     */
    public String atMemberId;
    public MemberInfo atMemberInfo;
}
