// Stands in for the Huawei phone push service's client (a device service, absent here): no token.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String appId, String scope) throws ApiException {
        // Always throws, unlike the real client.
        throw new ApiException("HMS push service is not available on this device");
    }
}
