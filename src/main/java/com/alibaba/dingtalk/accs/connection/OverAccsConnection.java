/*
 * Implements Connection over ACCS: it sends bytes under a tag and passes incoming data, send
 * errors and connect state on to registered listeners. The constructor makes this instance the
 * static target of AccsBridgeService and registers a receiver for connect-info broadcasts, so
 * connect events can arrive by either path. Listeners sit in a copy-on-write list, so callbacks
 * iterate a snapshot while others register or unregister.
 */
package com.alibaba.dingtalk.accs.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.dingtalk.accs.Connection;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.base.TaoBaseService;

import java.util.concurrent.CopyOnWriteArrayList;

public class OverAccsConnection implements Connection {

    public static final String TAG = "[gaea]AccsConnection";

    private CopyOnWriteArrayList<Connection.Listener> listeners = new CopyOnWriteArrayList<Connection.Listener>();

    private Context context;
    private String appKey;

    public OverAccsConnection(Context context, String appKey) {
        // The application context keeps this long-lived object from holding on to an Activity.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        AccsBridgeService.setConnection(this);
        registerStatusReceiver(this.context);
    }

    private void registerStatusReceiver(Context context) {
        AccsBroadcastReceiver receiver = new AccsBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taobao.accs.intent.action.CONNECTINFO");
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the export flag is passed; not exported means that only broadcasts from
            // this app or the system reach the receiver.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public String sendData(String tag, byte[] data) {
        try {
            BridgeLogger.d(TAG, "sendData start %s data %d", tag, data == null ? 0 : data.length);
            // An unreachable network returns an empty string without calling ACCS, the same value
            // returned when the send throws, so the result alone cannot tell the two apart.
            if (!ACCSManager.isNetworkReachable(context)) {
                BridgeLogger.w(TAG, "sendData network is not reachable %s", tag);
                return "";
            }
            ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(null, appKey, data, null);
            request.setTag(tag);

            long start = System.currentTimeMillis();
            String ret = ACCSManager.sendData(context, request);
            long cost = System.currentTimeMillis() - start;
            // A cost above 200 ms, for example 350, is logged as a warning together with the
            // payload size.
            if (cost > 200) {
                BridgeLogger.w(TAG, "sendData too slow %s, api_cost=%d, len=%d", tag, cost, data.length);
            }
            return ret;
        } catch (Throwable ex) {
            BridgeLogger.e(TAG, "sendData error %s %s", tag, ex.getMessage());
            return "";
        }
    }

    /**
     * Called by AccsBridgeService; listeners run on the caller's thread in the order they were
     * registered.
     */
    void onReceived(String tag, byte[] data) {
        for (Connection.Listener listener : listeners) {
            if (listener != null) {
                listener.onReceived(tag, data);
            }
        }
        // Checked after the loop, so data that arrives with no listener is only logged and then
        // lost.
        if (listeners.isEmpty()) {
            BridgeLogger.i(TAG, "no listener recv");
        }
    }

    void onDisconnected() {
        for (Connection.Listener listener : listeners) {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    void onSendDataError(String tag, String dataId, int errorCode) {
        for (Connection.Listener listener : listeners) {
            if (listener != null) {
                listener.onSendDataError(tag, dataId, errorCode);
            }
        }
    }

    void onConnected() {
        for (Connection.Listener listener : listeners) {
            if (listener != null) {
                listener.onConnected();
            }
        }
    }

    @Override
    public void registerListener(Connection.Listener listener) {
        BridgeLogger.i(TAG, "register listener %s", listener);
        if (listener != null) {
            // Duplicates are not filtered, so a listener registered twice is called twice per
            // event, and unregistering removes one copy.
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(Connection.Listener listener) {
        BridgeLogger.i(TAG, "unregister listener %s", listener);
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Asks ACCS on each call; no connect state is stored here.
     */
    public boolean isConnected() {
        return ACCSManager.isAccsConnected(context);
    }

    class AccsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    return;
                }
                TaoBaseService.ConnectInfo connectInfo = (TaoBaseService.ConnectInfo) extras.get("connect_info");
                // Only in-app connect info is acted on, and other broadcasts with this action are
                // ignored; each one reaches all listeners as connected or disconnected, besides
                // the callbacks from AccsBridgeService.
                if (connectInfo != null && connectInfo.isInapp) {
                    BridgeLogger.i(TAG, "receive connect status %b code %d %s", connectInfo.connected, connectInfo.errorCode, connectInfo.errordetail);
                    if (connectInfo.connected) {
                        onConnected();
                    } else {
                        onDisconnected();
                    }
                }
            } catch (Throwable ex) {
                // Any error while reading the extras, including a failed cast, is logged and not
                // thrown out of onReceive.
                BridgeLogger.w(TAG, "receive connect info error %s", ex.getMessage());
            }
        }
    }
}
