// Stand-in for the analytics SDK's network helper (com.alibaba.analytics.core.network.NetworkUtil):
// names the current network's type from the system's connectivity service.
package com.alibaba.analytics.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static String getNetworkType() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "Unknown";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "Wi-Fi";
            }
            return info.getSubtypeName() == null || info.getSubtypeName().isEmpty() ? "Unknown" : info.getSubtypeName();
        } catch (Exception e) {
            return "Unknown";
        }
    }
}
