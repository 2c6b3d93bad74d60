// Stands in for the OPPO phone push service's client (a device service, absent here): register
// reports a failure code through the callback.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            // Always fails, unlike the real client.
            callback.onRegister(-1, "");
        }
    }
}
