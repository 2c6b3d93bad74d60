/*
 * Keeps a request open for a cellular network with internet capability while the monitor runs.
 * start binds through a shared static network callback and listens for connectivity broadcasts.
 * Each broadcast re-issues the request if a binding is active, and stop unregisters both the
 * callback and the receiver. The cellularBound flag makes start bind only once and lets broadcasts
 * only refresh an existing binding.
 */
package com.dingtalk.gaea.android.bridgeimpl;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import com.dingtalk.gaea.android.bridge.NetworkInterfaceMonitor;
import com.dingtalk.gaea.android.bridge.base.AndroidUtils;
import com.dingtalk.gaea.android.bridge.base.NetworkInformationMonitor;

public class NetworkInterfaceMonitorImpl implements NetworkInterfaceMonitor {
    /**
     * Static, so all instances share one callback, which is reused across requests until
     * unbindCellularNetwork clears it.
     */
    private static ConnectivityManager.NetworkCallback networkCallback;

    private static final String LOG_TAG = "gaea.bridge.monitor";

    /**
     * Set after a bind attempt and cleared on release. bindCellularNetwork returns no result, so
     * the flag does not confirm that the request succeeded.
     */
    private boolean cellularBound;

    @Override
    public void start() {
        Context appContext = AndroidUtils.getContext();
        if (appContext == null) {
            return;
        }

        // An unforced update binds only when nothing is bound yet, so calling start twice does not
        // request twice.
        updateCellularBinding(appContext, false);
        try {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver is registered after binding, so a broadcast finds cellularBound true
            // and refreshes the request.
            appContext.registerReceiver(networkChangeReceiver, filter);
        } catch (Exception e) {
            Log.i(LOG_TAG, "register for network change exp");
        }
    }

    @Override
    public void stop() {
        Context appContext = AndroidUtils.getContext();
        if (appContext == null) {
            return;
        }
        // The binding is released before the receiver is unregistered. A failed unregister, for
        // example of a receiver that was never registered, is only logged.
        releaseCellularBinding(appContext);

        try {
            appContext.unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            Log.i(LOG_TAG, "unregister for network change exp");
        }
    }

    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCellularBinding(context, true);
        }
    };

    /**
     * Forced calls, from broadcasts, go ahead only when already bound, and unforced calls, from
     * start, only when not bound. Example: start runs with cellularBound false, binds, and sets
     * the flag true. A later broadcast then sees isForce true and bound true, so it calls
     * bindCellularNetwork again with the existing callback.
     */
    private void updateCellularBinding(Context context, boolean isForce) {
        if (isForce && !cellularBound) {
            return;
        }

        if (!isForce && cellularBound) {
            return;
        }
        bindCellularNetwork(context, null);
        cellularBound = true;
    }

    private void releaseCellularBinding(Context context) {
        if (!cellularBound) {
            return;
        }
        unbindCellularNetwork(context);
        cellularBound = false;
    }

    @SuppressLint("NewApi")
    public static void bindCellularNetwork(Context context, OnCellularNetworkCallback callback) {
        // NetworkRequest and NetworkCallback need API level 21, so this check guards them and the
        // NewApi lint warning is suppressed on the method.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        if (context == null) {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Log.e(LOG_TAG, "bindCellularNetwork get ConnectivityManager failed");
            return;
        }
        final NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
        requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        requestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        try {
            // The callback is built only once. A later call with a different
            // OnCellularNetworkCallback keeps the listener captured the first time, and the only
            // caller shown passes null.
            if (networkCallback == null) {
                networkCallback = new NetworkInformationMonitor(connectivityManager) {
                    @Override
                    public void onAvailable(Network network) {
                        try {
                            super.onAvailable(network);
                            if (callback != null) {
                                // Passes on the new cellular network, while onLost and
                                // onUnavailable pass null to signal that none is available.
                                callback.onCellularNetworkChanged(network);
                            }
                        } catch (Throwable e) {
                            Log.e(LOG_TAG, "Network available e=" + e);
                        }
                    }

                    @Override
                    public void onLost(Network network) {
                        try {
                            super.onLost(network);
                            if (callback != null) {
                                callback.onCellularNetworkChanged(null);
                            }
                        } catch (Throwable e) {
                            Log.e(LOG_TAG, "Network lost e=" + e);
                        }
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        if (callback != null) {
                            callback.onCellularNetworkChanged(null);
                        }
                    }
                };
            }
            connectivityManager.requestNetwork(requestBuilder.build(), networkCallback);
            Log.i(LOG_TAG, "bindCellularNetwork requestNetwork");
        } catch (Exception e) {
            Log.e(LOG_TAG, "bindCellularNetwork failed", e);
        }
    }

    @SuppressLint("NewApi")
    public static void unbindCellularNetwork(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        if (context == null) {
            return;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Clearing the field after unregistering lets the next bind build a fresh
                // callback.
                if (networkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                    networkCallback = null;
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "unbindCellularNetwork failed", e);
        }
    }

    public interface OnCellularNetworkCallback {
        /**
         * Receives the cellular Network when one becomes available, or null when it is lost or
         * unavailable.
         */
        void onCellularNetworkChanged(Network network);
    }
}
