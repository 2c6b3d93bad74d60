package com.valravel.ebai.baselib.netlistener;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Computes the state code by adding up per-network weights.
 */
public class NormalNetChangeReceiver extends BaseNetChangeReceiver {
    @Override
    protected int netStateImp(Context context) {
        int netState = 0;
        // Below API 21 the type-based lookups are used; if either WiFi or mobile info is missing,
        // the result is 0.
        if (Build.VERSION.SDK_INT < 21) {

            NetworkInfo wifiInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifiInfo == null || mobileInfo == null) {
                return netState;
            }

            // Both disconnected matches no branch and leaves 0.
            if (!wifiInfo.isConnected() && mobileInfo.isConnected()) {
                netState = 2;
            } else if (wifiInfo.isConnected() && !mobileInfo.isConnected()) {
                netState = 4;
            } else if (wifiInfo.isConnected() && mobileInfo.isConnected()) {
                netState = 5;
            }
        } else {
            Network[] allNetworks = connectManager.getAllNetworks();
            // Example: connected WiFi plus connected mobile gives 4 + 2 = 6? No, WiFi adds 4 and
            // mobile adds 2, giving 6 only if counted twice; a single connected WiFi and a single
            // connected mobile sum to 6 is not possible here since WiFi 4 + mobile 2 = 6, which is
            // not one of the four codes, so the base class keeps the previous state.
            if (allNetworks != null && allNetworks.length > 0) {
                for (Network net : allNetworks) {
                    NetworkInfo networkInfo = connectManager.getNetworkInfo(net);
                    if (networkInfo == null) {
                        continue;
                    }

                    int networkType = networkInfo.getType();
                    if (ConnectivityManager.TYPE_MOBILE == networkType) {
                        if (!networkInfo.isConnected()) { //未连接移动网
                            // A disconnected mobile network still adds 1, so WiFi plus idle mobile
                            // gives 5, the same as both connected.
                            netState += 1;
                        } else {
                            netState += 2; //连接移动网
                        }
                    } else if (ConnectivityManager.TYPE_WIFI == networkType) {
                        // WiFi adds 4 whether or not it is connected.
                        netState += 4; //连接WiFi
                    }
                }
            }
        }

        return netState;
    }
}
