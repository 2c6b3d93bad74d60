/*
 * Computes the state code for BaseNetChangeReceiver from the connected WiFi and mobile networks.
 * Below API 21 it uses the per-type lookups. From API 21 on it scans all networks and ORs one bit
 * per kind, so the result is always 0, 2, 4 or 5.
 */
package com.valravel.ebai.baselib.netlistener;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

/**
 * Same codes as NormalNetChangeReceiver, except that networks whose extra info is "ims" are
 * skipped.
 */
public class VivoNetChangeReceiver extends BaseNetChangeReceiver {
    @Override
    protected int netStateImp(Context context) {
        int netState = 0;
        if (Build.VERSION.SDK_INT < 21) {

            NetworkInfo wifiInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // If only one of the two infos is missing, that kind counts as not connected and the
            // other kind decides the code.
            if (wifiInfo == null && mobileInfo == null) {
                return netState;
            }
            boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
            boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();

            // The tests run in a different order from NormalNetChangeReceiver but give the same
            // codes.
            if (wifiConnected && mobileConnected) {
                netState = 5;
            } else if (wifiConnected && !mobileConnected) {
                netState = 4;
            } else if (!wifiConnected && mobileConnected) {
                netState = 2;
            }
        } else {

            Network[] allNetworks = connectManager.getAllNetworks();
            // A null or empty network list leaves the code at 0.
            if (allNetworks != null && allNetworks.length > 0) {
                // Example: a connected WiFi followed by two connected mobile networks gives 4,
                // then 6, then 6 again, because OR-ing 2 a second time changes nothing.
                for (Network net : allNetworks) {
                    NetworkInfo networkInfo = connectManager.getNetworkInfo(net);
                    // A null info is skipped before the "ims" test reads its extra info, and that
                    // test runs whether or not the network is connected.
                    if(networkInfo == null){
                        continue;
                    }
                    // An IMS mobile entry would otherwise count as a mobile connection.
                    if ( TextUtils.equals(networkInfo.getExtraInfo(), "ims")) {
                        //跳过IMS网络
                        continue;
                    }

                    // Networks whose type is neither mobile nor WiFi add no bit, so a device on
                    // only such networks reports 0.
                    int networkType = networkInfo.getType();
                    if (ConnectivityManager.TYPE_MOBILE == networkType) {
                        if (networkInfo.isConnected()){
                            netState |= 2; //连接移动网
                        }
                    } else if (ConnectivityManager.TYPE_WIFI == networkType && networkInfo.isConnected()) {
                        // Only connected networks count, each kind once; WiFi and mobile (6) map
                        // to 5 below.
                        netState |= 4; //连接WiFi
                    }
                }

            }
        }

        return netState == 6 ? 5 : netState;
    }
}
