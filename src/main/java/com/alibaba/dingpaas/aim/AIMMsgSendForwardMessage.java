/*
 * Holds one forward request: the source conversation cid, the message ids in mids, the target
 * toCid and receivers, extension and callback maps, and a group-share flag.
 * AIMMsgService.forwardMessage and combineForwardMessage both take an instance, and its CppProxy
 * hands it unchanged to the native method along with the listener and ext map. Nothing here
 * validates or copies the data, so the caller decides which fields are filled.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
* the forwarding message struct.
*/
public final class AIMMsgSendForwardMessage implements Serializable
{
    private static final long serialVersionUID = -2671971680299664648L;

    /**
     * the message's conversation cid.
     */
    public String cid ;

    /**
     * the messages to be forwarded.
     */
    public ArrayList<String> mids ;

    /**
     * cid where forwarded message will be sent
     */
    public String toCid ;

    /**
     * Receivers of forwarded messages.
     */
    public ArrayList<DPSUserId> receivers ;

    /**
     * message extension.
     */
    public HashMap<String, String> extension ;

    /**
     * data passed to the forward listener.
     */
    public HashMap<String, String> callbackCtx ;

    /**
     * group share flag.
     */
    public boolean groupShare=false;

    /**
     * Leaves every list and map null and groupShare false; callers fill the public fields
     * directly.
     */
    public AIMMsgSendForwardMessage()
    {
    }

    /**
     * Lists and maps are stored by reference, so later changes the caller makes to them are seen
     * through this object; null arguments are kept as null.
     */
    public AIMMsgSendForwardMessage(
        String cid,
        ArrayList<String> mids,
        String toCid,
        ArrayList<DPSUserId> receivers,
        HashMap<String, String> extension,
        HashMap<String, String> callbackCtx, boolean groupShare)
    {
        this.cid = cid;
        this.mids = mids;
        this.toCid = toCid;
        this.receivers = receivers;
        this.extension = extension;
        this.callbackCtx = callbackCtx;
        this.groupShare=groupShare;
    }

    public String getCid()
    {
        return this.cid;
    }

    public ArrayList<String> getMids()
    {
        return this.mids;
    }

    public String getToCid()
    {
        return this.toCid;
    }

    public ArrayList<DPSUserId> getReceivers()
    {
        return this.receivers;
    }

    public HashMap<String, String> getExtension()
    {
        return this.extension;
    }

    public HashMap<String, String> getCallbackCtx()
    {
        return this.callbackCtx;
    }

    public boolean getGroupShare()
    {
        return this.groupShare;
    }

    @Override
    public String toString()
    {
        // Collections print through their own toString, and unset fields print as "null".
        return "AIMMsgSendForwardMessage" + "{" + "cid" + "=" + this.cid + "," + "mids" + "=" + this.mids + "," + "toCid" + "=" + this.toCid + "," + "receivers" + "=" + this.receivers + "," + "extension" + "=" + this.extension + "," + "callbackCtx" + "=" + this.callbackCtx + "," + "groupShare" + "=" + this.groupShare + "}";
    }
}
