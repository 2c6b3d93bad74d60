package com.valravel.ebai.baselib.netlistener;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Computes the state code from which networks are connected.
 */
public class NormalNetChangeReceiver extends BaseNetChangeReceiver {
    @Override
    protected int netStateImp(Context context) {
        int netState = 0;
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        // Below API 21 the type-based lookups are used; a missing WiFi or mobile info counts as
        // not connected, and if both are missing the result is 0.
        if (Build.VERSION.SDK_INT < 21) {

            NetworkInfo wifiInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifiInfo == null && mobileInfo == null) {
                return netState;
            }
            wifiConnected = wifiInfo != null && wifiInfo.isConnected();
            mobileConnected = mobileInfo != null && mobileInfo.isConnected();
        } else {
            Network[] allNetworks = connectManager.getAllNetworks();
            // Only connected WiFi and mobile networks count.
            if (allNetworks != null && allNetworks.length > 0) {
                for (Network net : allNetworks) {
                    NetworkInfo networkInfo = connectManager.getNetworkInfo(net);
                    if (networkInfo == null || !networkInfo.isConnected()) {
                        continue;
                    }

                    int networkType = networkInfo.getType();
                    if (ConnectivityManager.TYPE_MOBILE == networkType) {
                        mobileConnected = true; //连接移动网
                    } else if (ConnectivityManager.TYPE_WIFI == networkType) {
                        wifiConnected = true; //连接WiFi
                    }
                }
            }
        }

        // Both disconnected matches no branch and leaves 0.
        if (!wifiConnected && mobileConnected) {
            netState = 2;
        } else if (wifiConnected && !mobileConnected) {
            netState = 4;
        } else if (wifiConnected && mobileConnected) {
            netState = 5;
        }
        return netState;
    }
}
