/*
 * Turns each system connectivity broadcast into one of four state codes and republishes it inside
 * the app. onReceive first fetches the ConnectivityManager into a field. It then asks the
 * subclass's netStateImp for a code, stores that code in the static currentNetState and sends a
 * local broadcast saying whether any network is up. Because currentNetState is static, every
 * subclass instance writes the same value, and the static getters return whatever the most recent
 * receiver stored.
 */
package com.valravel.ebai.baselib.netlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valravel.ebai.util.AppUtils;

public abstract class BaseNetChangeReceiver extends BroadcastReceiver {

    private final String TAG = BaseNetChangeReceiver.class.getSimpleName();

    /**
     * Codes from the subclasses: connected mobile 2, WiFi 4, both together 5.
     */
    protected static final int NO_WIFI_NO_MOBILE = 0; // 没有网络连接
    protected static final int NO_WIFI_HAS_MOBILE = 2; // 仅有移动网络连接
    protected static final int HAS_WIFI_NO_MOBILE = 4; // 仅有WiFi连接
    protected static final int HAS_WIFI_HAS_MOBILE = 5; // 有WiFi和移动网连接

    // 表示当前网络的连接状态,默认为都没有（0）
    protected static int currentNetState = NO_WIFI_NO_MOBILE;

    /**
     * Assigned again on every broadcast, and subclasses read it inside netStateImp, so it must be
     * set before netStateImp is called.
     */
    protected ConnectivityManager connectManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager ends the call before any state change or notification.
        if (connectManager == null)
            return;
        // A code outside the four constants leaves currentNetState unchanged, yet a notification
        // is still sent.
        int netstate = netStateImp(context);

        switch (netstate) {
            // 当前无WiFi，也无移动网络
            case NO_WIFI_NO_MOBILE:
                currentNetState = NO_WIFI_NO_MOBILE;
                break;
            // 当前无WiFi,但有移动网络
            case NO_WIFI_HAS_MOBILE:
                currentNetState = NO_WIFI_HAS_MOBILE;
                break;
            // 当前有WiFi,但无移动网络
            case HAS_WIFI_NO_MOBILE:
                currentNetState = HAS_WIFI_NO_MOBILE;
                break;
            // 当前WiFi和移动网络都有
            case HAS_WIFI_HAS_MOBILE:
                currentNetState = HAS_WIFI_HAS_MOBILE;
                break;
        }
        notifyNetHadChange();
    }

    /**
     * Listeners register for this action string and read the same string as the key of a boolean
     * extra, whose value comes from the static state just stored.
     */
    protected void notifyNetHadChange(){
        Intent localIntent = new Intent("com.valravel.ebai.netChangeReceiver");
        localIntent.putExtra("com.valravel.ebai.netChangeReceiver", isNetConnected());
        localIntent.setFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        LocalBroadcastManager.getInstance(AppUtils.getApplicationContext()).sendBroadcast(localIntent);
    }

    // 判断当前是否有网络连接
    public static boolean isNetConnected() {
        // Codes 2, 4 and 5 all count as connected, and only 0 gives false.
        return currentNetState > 0;
    }

    public static int getNetState() {
        return currentNetState;
    }

    protected abstract int netStateImp(Context context);

}
