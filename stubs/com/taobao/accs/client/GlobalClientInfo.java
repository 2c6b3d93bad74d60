// Stands in for the ACCS SDK's registry of service ids to service classes.
package com.taobao.accs.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GlobalClientInfo {
    private static GlobalClientInfo instance;
    private final Map<String, String> services = new HashMap<>();

    public static synchronized GlobalClientInfo getInstance(Context context) {
        if (instance == null) instance = new GlobalClientInfo();
        return instance;
    }

    public synchronized void registerService(String serviceId, String serviceClass) {
        services.put(serviceId, serviceClass);
    }

    public synchronized String getService(String serviceId) {
        return services.get(serviceId);
    }
}
