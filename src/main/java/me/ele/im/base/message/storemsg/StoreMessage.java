/*
 * Wraps either an AIMMessage or an AIMNewMessage together with the EIM user id it belongs to. The
 * two static parse methods wrap whole lists and stamp each wrapper with the same user id.
 * filterList works the other way, keeping only converted EIMMessages whose user id matches.
 */
package me.ele.im.base.message.storemsg;

import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMNewMessage;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.message.EIMMessage;

public class StoreMessage {

    private AIMNewMessage aimNewMessage;
    private AIMMessage aimMessage;
    private String eimUserId;

    /**
     * Each constructor sets only its own wrapped message, so the getter for the other kind returns
     * null.
     */
    public StoreMessage(AIMNewMessage aimNewMessage) {
        this.aimNewMessage = aimNewMessage;
    }

    public StoreMessage(AIMMessage aimMessage) {
        this.aimMessage = aimMessage;
    }

    public AIMNewMessage getAimNewMessage() {
        return aimNewMessage;
    }

    public AIMMessage getAimMessage() {
        return aimMessage;
    }

    public void setEimUserId(String eimUserId) {
        this.eimUserId = eimUserId;
    }

    public String getEimUserId() {
        return eimUserId;
    }

    /**
     * A null or empty input gives a new empty list rather than null, and the output keeps the
     * input order.
     */
    public static ArrayList<StoreMessage> parseList(String eimUserId, ArrayList<AIMMessage> aimMessages) {
        ArrayList<StoreMessage> storeMessages = new ArrayList<>();
        if (aimMessages == null || aimMessages.size() == 0) {
            return storeMessages;
        }
        for (AIMMessage aimMessage : aimMessages) {
            StoreMessage storeMessage = new StoreMessage(aimMessage);
            storeMessage.setEimUserId(eimUserId);
            storeMessages.add(storeMessage);
        }
        return storeMessages;
    }

    public static ArrayList<StoreMessage> parseNewList(String eimUserId, ArrayList<AIMNewMessage> aimMessages) {
        ArrayList<StoreMessage> storeMessages = new ArrayList<>();
        if (aimMessages == null || aimMessages.size() == 0) {
            return storeMessages;
        }
        for (AIMNewMessage aimMessage : aimMessages) {
            StoreMessage storeMessage = new StoreMessage(aimMessage);
            storeMessage.setEimUserId(eimUserId);
            storeMessages.add(storeMessage);
        }
        return storeMessages;
    }

    /**
     * An empty or null user id returns the input list itself, which may be null. Otherwise a new
     * list is returned holding the non-null messages whose EIM user id equals it. For example,
     * with id "u1" and messages whose ids are "u1", "u2" and "u1", the result holds the first and
     * third messages.
     */
    public static List<EIMMessage> filterList(String eimUserId, List<EIMMessage> eimMessages) {
        if (TextUtils.isEmpty(eimUserId)) {
            return eimMessages;
        }
        List<EIMMessage> filterMessages = new ArrayList<>();
        if (eimMessages == null || eimMessages.size() == 0) {
            return filterMessages;
        }
        for (EIMMessage message : eimMessages) {
            if (message != null) {
                if (eimUserId.equals(message.getEIMUserId())) {
                    filterMessages.add(message);
                }
            }
        }
        return filterMessages;
    }
}
