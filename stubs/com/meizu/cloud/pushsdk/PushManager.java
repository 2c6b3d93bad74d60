// Stands in for the Meizu phone push service's client (a device service, absent here).
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    /**
     * Does nothing, unlike the real client.
     */
    public static void register(Context context, String appId, String appKey) {
    }
}
