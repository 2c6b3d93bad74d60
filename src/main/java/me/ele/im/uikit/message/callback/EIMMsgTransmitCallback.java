package me.ele.im.uikit.message.callback;

import me.ele.im.uikit.message.model.Message;

/** Forwarding a message, handed to the host app. */
public interface EIMMsgTransmitCallback {
    /**
     * Gets the message model, not the raw SDK message.
     */
    void onTransmit(Message msg);
}
