/*
 * Serializable value holder that pairs a referenced message with the inner content of the reply to
 * it; fields are public and also readable through getters.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

/**
* Reply content.
*/
public final class AIMMsgReplyContent implements Serializable
{
    private static final long serialVersionUID = 3052653664656328714L;

    /**
     * reference message
     */
    public AIMMsgReference referenceMsg ;

    /**
     * reply content
     */
    public AIMMsgInnerReplyContent replyContent ;

    /**
     * Unlike AIMMsgReferenceContent, neither argument is checked, so either field can end up null,
     * just as with the no-argument constructor.
     */
    public AIMMsgReplyContent(
        AIMMsgReference referenceMsg,
        AIMMsgInnerReplyContent replyContent)
    {
        this.referenceMsg = referenceMsg;
        this.replyContent = replyContent;
    }

    public AIMMsgReplyContent()
    {
    }

    public AIMMsgReference getReferenceMsg()
    {
        return this.referenceMsg;
    }

    public AIMMsgInnerReplyContent getReplyContent()
    {
        return this.replyContent;
    }

    @Override
    public String toString()
    {
        // Null fields print as "null" through string concatenation.
        return "AIMMsgReplyContent" + "{" + "referenceMsg" + "=" + this.referenceMsg + "," + "replyContent" + "=" + this.replyContent + "}";
    }
}
