/*
 * Reports a single connected flag for every connectivity broadcast. It reads the active network,
 * stores whether that network is connected and sends the same local action and extra key as
 * BaseNetChangeReceiver, so listeners get a boolean in the same format from either receiver.
 * Unlike that class, it keeps no shared static state and no state code.
 */
package com.valravel.ebai.baselib.netlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valravel.ebai.util.AppUtils;

public class NetStatusChangeReceiver extends BroadcastReceiver {

    private final String TAG = NetStatusChangeReceiver.class.getSimpleName();

    protected ConnectivityManager connectManager;

    private boolean isNetConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The manager is fetched once and reused for later broadcasts to this instance.
        if (connectManager == null)
            connectManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectManager.getActiveNetworkInfo();
        // When there is no active network, the flag is set to disconnected.
        if (activeNetworkInfo != null) {
            isNetConnected = activeNetworkInfo.isConnected();
        } else {
            isNetConnected = false;
        }

        notifyNetHadChange();
    }

    protected void notifyNetHadChange() {
        Intent localIntent = new Intent("com.valravel.ebai.netChangeReceiver");
        localIntent.putExtra("com.valravel.ebai.netChangeReceiver", isNetConnected);
        localIntent.setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        LocalBroadcastManager.getInstance(AppUtils.getApplicationContext()).sendBroadcast(localIntent);
    }
}
