/*
 * Loads the native libraries once, when the class is first used, then connects Java-side providers
 * to the native layer. Initialize stores the application context and registers a system-info
 * provider and a network-interface monitor with their native shared managers. It then starts the
 * monitor, which reads the stored context.
 */
package com.dingtalk.gaea.android;

import android.content.Context;
import android.util.Log;

import com.dingtalk.bifrost.Bifrost;
import com.dingtalk.gaea.android.bridge.NetworkInterfaceMonitorManager;
import com.dingtalk.gaea.android.bridge.SystemInfoManager;
import com.dingtalk.gaea.android.bridge.base.AndroidUtils;
import com.dingtalk.gaea.android.bridgeimpl.NetworkInterfaceMonitorImpl;
import com.dingtalk.gaea.android.bridgeimpl.SystemInfoImpl;

public class Gaea {
    private static final  String TAG = "GaeaBridge";
    static {
        try {
            System.loadLibrary("gaea");
        } catch (Exception e) {
            Log.e("gaea.bridge", "load gaea library failure .");
        } catch (Throwable e) {
            Log.e("gaea.bridge", "load gaea library failure .");
        }

        try {
            System.loadLibrary("gaea_bridge");
        } catch (Exception e) {
            Log.e("gaea.bridge", "load gaea bridge library failure .");
        } catch (Throwable e) {
            Log.e("gaea.bridge", "load gaea bridge library failure .");
        }
    }

    public static void Initialize(Context context) {
        // Bifrost setup has its own guard that catches Throwable, so its failure does not stop the
        // provider registration below.
        try {
            Bifrost.init(context);
        } catch (Throwable e) {
            Log.e(TAG, "Bifrost init failed", e);
        }
        try {
            // This must run before start(), which returns early when no context is stored. Only
            // Exception is caught in this block, so Error subclasses reach the caller.
            AndroidUtils.setContext(context);

            SystemInfoImpl systemInfoImpl = new SystemInfoImpl();
            SystemInfoManager.sharedManager().setSystemInfoProvider(systemInfoImpl);

            NetworkInterfaceMonitorImpl networkInterfaceMonitorImpl = new NetworkInterfaceMonitorImpl();
            NetworkInterfaceMonitorManager.sharedManager().setNetworkInterfaceMonitorProvider(networkInterfaceMonitorImpl);
            networkInterfaceMonitorImpl.start();
        } catch (Exception e) {
            Log.e(TAG, "Initialize failed", e);
        }
    }
}
