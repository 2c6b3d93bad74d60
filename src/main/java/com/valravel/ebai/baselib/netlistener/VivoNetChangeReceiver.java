package com.valravel.ebai.baselib.netlistener;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

/**
 * Same weighting as NormalNetChangeReceiver, except that networks whose extra info is "ims" are
 * skipped.
 */
public class VivoNetChangeReceiver extends BaseNetChangeReceiver {
    @Override
    protected int netStateImp(Context context) {
        int netState = 0;
        if (Build.VERSION.SDK_INT < 21) {

            NetworkInfo wifiInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifiInfo == null || mobileInfo == null) {
                return netState;
            }

            // Same mapping as the normal receiver, checked in the reverse order; both disconnected
            // gives 0.
            if (wifiInfo.isConnected() && mobileInfo.isConnected()) {
                netState = 5;
            } else if (wifiInfo.isConnected() && !mobileInfo.isConnected()) {
                netState = 4;
            } else if (!wifiInfo.isConnected() && mobileInfo.isConnected()) {
                netState = 2;
            }
        } else {

            Network[] allNetworks = connectManager.getAllNetworks();
            if (allNetworks != null && allNetworks.length > 0) {
                for (Network net : allNetworks) {
                    NetworkInfo networkInfo = connectManager.getNetworkInfo(net);
                    if(networkInfo == null){
                        continue;
                    }
                    // An IMS mobile entry would otherwise add its own weight and shift the sum
                    // away from the four known codes.
                    if ( TextUtils.equals(networkInfo.getExtraInfo(), "ims")) {
                        //跳过IMS网络
                        continue;
                    }

                    int networkType = networkInfo.getType();
                    if (ConnectivityManager.TYPE_MOBILE == networkType) {
                        if (!networkInfo.isConnected()){ //未连接移动网
                            netState += 1;
                        }else {
                            netState += 2; //连接移动网
                        }
                    } else if (ConnectivityManager.TYPE_WIFI == networkType) {
                        // WiFi adds 4 without a connected check; several matching networks can
                        // push the sum past 5.
                        netState += 4; //连接WiFi
                    }
                }

            }
        }

        return netState;
    }
}
