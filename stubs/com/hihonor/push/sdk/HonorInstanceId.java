// Stands in for the Honor phone push service's client (a device service, absent here): no token.
package com.hihonor.push.sdk;

import android.content.Context;

public class HonorInstanceId {
    private static final HonorInstanceId INSTANCE = new HonorInstanceId();

    public static HonorInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public String getPushToken() throws Exception {
        // Always throws, unlike the real client.
        throw new Exception("Honor push service is not available on this device");
    }
}
