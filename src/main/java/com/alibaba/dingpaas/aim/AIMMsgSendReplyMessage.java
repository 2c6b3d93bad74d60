/*
 * Holds one reply request: the conversation cid, the referenced message id, the reply content,
 * receivers, extension, local extension and callback maps, push info and a group-share flag.
 * AIMMsgService.replyMessage takes an instance with an AIMMsgReSendMsgListener and an ext map, and
 * its CppProxy passes all three unchanged to the native method. The type neither validates nor
 * copies anything, so which fields must be set is left to the caller and the code that reads it.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
* the reply message struct.
*/
public final class AIMMsgSendReplyMessage implements Serializable
{
    private static final long serialVersionUID = 1219191159272345899L;

    /**
     * the message's conversation cid.
     */
    public String cid ;

    /**
     * reference message id
     */
    public String referenceMid ;

    /**
     * reply content
     */
    public AIMMsgContent replyContent ;

    /**
     * message receivers.
     */
    public ArrayList<DPSUserId> receivers ;

    /**
     * message extension.
     */
    public HashMap<String, String> extension ;

    /**
     * local message extension.
     */
    public HashMap<String, String> localExtension ;

    /**
     * data passed to the send listener.
     */
    public HashMap<String, String> callbackCtx ;

    /**
     * message xpn push info.
     */
    public AIMMsgXpnPush xpnPush ;

    /**
     * group share flag.
     */
    public boolean groupShare=false;

    /**
     * All reference fields start null and groupShare false; the public fields can be assigned one
     * by one afterwards.
     */
    public AIMMsgSendReplyMessage()
    {
    }

    /**
     * Arguments are stored as given, with no null checks; lists and maps keep the caller's
     * references, so a later change to, say, the passed extension map shows up in this object.
     */
    public AIMMsgSendReplyMessage(
        String cid,
        String referenceMid,
        AIMMsgContent replyContent,
        ArrayList<DPSUserId> receivers,
        HashMap<String, String> extension,
        HashMap<String, String> localExtension,
        HashMap<String, String> callbackCtx,
        AIMMsgXpnPush xpnPush, boolean groupShare)
    {
        this.cid = cid;
        this.referenceMid = referenceMid;
        this.replyContent = replyContent;
        this.receivers = receivers;
        this.extension = extension;
        this.localExtension = localExtension;
        this.callbackCtx = callbackCtx;
        this.xpnPush = xpnPush;
        // groupShare is the last constructor parameter; the no-argument constructor leaves it
        // false.
        this.groupShare=groupShare;
    }

    public String getCid()
    {
        return this.cid;
    }

    public String getReferenceMid()
    {
        return this.referenceMid;
    }

    public AIMMsgContent getReplyContent()
    {
        return this.replyContent;
    }

    public ArrayList<DPSUserId> getReceivers()
    {
        return this.receivers;
    }

    public HashMap<String, String> getExtension()
    {
        return this.extension;
    }

    public HashMap<String, String> getLocalExtension()
    {
        return this.localExtension;
    }

    public HashMap<String, String> getCallbackCtx()
    {
        return this.callbackCtx;
    }

    public AIMMsgXpnPush getXpnPush()
    {
        return this.xpnPush;
    }

    public boolean getGroupShare()
    {
        return this.groupShare;
    }

    @Override
    public String toString()
    {
        // Each field is appended in declaration order, with collections printed by their own
        // toString and missing values printed as "null".
        return "AIMMsgSendReplyMessage" + "{" + "cid" + "=" + this.cid + "," + "referenceMid" + "=" + this.referenceMid + "," + "replyContent" + "=" + this.replyContent + "," + "receivers" + "=" + this.receivers + "," + "extension" + "=" + this.extension + "," + "localExtension" + "=" + this.localExtension + "," + "callbackCtx" + "=" + this.callbackCtx + "," + "xpnPush" + "=" + this.xpnPush + ","+ "groupShare" + "=" + this.groupShare + "}";
    }
}
