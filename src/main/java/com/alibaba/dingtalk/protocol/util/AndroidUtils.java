package com.alibaba.dingtalk.protocol.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.dingtalk.accs.Network;

public class AndroidUtils {
    public static Network.Type getNetworkType(Context context) {
        // Without a context the state cannot be read, so the result is UNKNOWN rather than NONE.
        if (context == null) return Network.Type.UNKNOWN;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network that is not connected counts as NONE.
        if (info == null || !info.isConnected()) return Network.Type.NONE;
        // Every connected type other than Wi-Fi, including ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? Network.Type.WIFI : Network.Type.MOBILE;
    }
}
