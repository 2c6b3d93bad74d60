/*
 * Holds one application-wide object that registers a connectivity receiver on the application
 * context and later unregisters it. registerNetReceiver picks, by device brand, a receiver that
 * reports state codes. registerNetReceiverV2 instead uses a receiver that reports only a connected
 * flag. Both store their receiver in the same field, which unRegisterNetReceiver reads.
 */
package com.valravel.ebai.baselib.netlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.valravel.ebai.util.AppUtils;

public class NetReceiverManager {

    private Context context;
    private BroadcastReceiver receiver;

    private static volatile NetReceiverManager mInstance;

    private NetReceiverManager(Context context) {
        this.context = context;
    }

    public static NetReceiverManager getInstance() {
        // Double-checked locking: the volatile field makes the constructed instance visible to
        // other threads once it is assigned.
        if (mInstance == null) {
            synchronized (NetReceiverManager.class) {
                if (mInstance == null) {
                    mInstance = new NetReceiverManager(AppUtils.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public void registerNetReceiver() {
        IntentFilter filter = new IntentFilter(); // 添加接收网络连接状态改变的意图
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The comparison is exact and case-sensitive, so only the brand string "OPPO" gets the
        // receiver that skips "ims" networks.
        if (TextUtils.equals(Build.BRAND, "OPPO")) {
            // 创建一个广播接收器
            receiver = new VivoNetChangeReceiver();

        } else {
            receiver = new NormalNetChangeReceiver();
        }
        // 动态注册该广播接收器
        context.registerReceiver(receiver, filter);
    }

    public void registerNetReceiverV2() {
        IntentFilter filter = new IntentFilter(); // 添加接收网络连接状态改变的意图
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetStatusChangeReceiver();
        // 动态注册该广播接收器
        context.registerReceiver(receiver, filter);
    }

    /**
     * Only the receiver stored by the latest register call is unregistered, and the field keeps
     * its value afterwards.
     */
    public void unRegisterNetReceiver() {
        // 不要忘记解除广播接收器
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
