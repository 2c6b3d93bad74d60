package me.ele.im.uikit.message.callback;

import android.content.Context;

import java.util.Map;

/** Click on a message, handed to the host app with the message's values. */
public interface EIMMsgCallback {
    /**
     * msgValue carries the clicked message's values keyed by name.
     */
    void onMsgClick(Context context, int conversationType, Map<String, String> msgValue);
}
