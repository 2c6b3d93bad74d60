package me.ele.wp.apfanswers.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import me.ele.wp.apfanswers.monitor.Network;

/**
 * 当前网络类型：wifi、mobile、none
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getNetworkState() {
        Context context = Network.getContext();
        // Null until Network.register has run, which is reported as "unknown" rather than "none".
        if (context == null) {
            return "unknown";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, such as ethernet, counts as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
