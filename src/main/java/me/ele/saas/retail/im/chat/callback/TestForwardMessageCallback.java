/*
 * Logs messages forwarded from the chat. Type 0 is read as text content and its text is logged;
 * type 1 is read as image content and its URL is logged. Other types get only the opening log
 * line, and a null message stops right after it.
 */
package me.ele.saas.retail.im.chat.callback;

import android.util.Log;

import me.ele.im.base.message.EIMMessageContent;
import me.ele.im.uikit.message.callback.EIMMsgTransmitCallback;
import me.ele.im.uikit.message.model.Message;

public class TestForwardMessageCallback implements EIMMsgTransmitCallback {

    private static final String TAG = "ForwardMessageCallback";

    @Override
    public void onTransmit(Message message) {
        Log.d(TAG, "TestForwardMessageCallback onTransmit: " + message);
        if (message == null) {
            return;
        }

        if (message.getMessageType() == 0) {
            // The cast relies on the raw content matching the type code checked above.
            EIMMessageContent.EIMTextContent tc = (EIMMessageContent.EIMTextContent) message.getRawMessage().getContent();
            if (tc != null) {
                Log.d(TAG, "handle textContent: " + tc.getContent());
            }

        } else if (1 == message.getMessageType()) {
            EIMMessageContent.EIMImageContent image = (EIMMessageContent.EIMImageContent) message.getRawMessage().getContent();
            if (image != null) {
                Log.d(TAG, "handle imageContent url: " + image.getUrl());
            }
        }
    }
}
