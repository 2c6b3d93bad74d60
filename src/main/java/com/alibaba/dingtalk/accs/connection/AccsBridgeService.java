/*
 * Receives ACCS service callbacks and forwards them to the one OverAccsConnection held in a static
 * field, which that connection's constructor sets. Until it is set, data and send-result callbacks
 * are logged and dropped, and connect events are ignored. Each forward carries a tag that
 * ConnectionUtils reads from the callback's ExtraInfo.
 */
package com.alibaba.dingtalk.accs.connection;

import com.taobao.accs.base.TaoBaseService;

public class AccsBridgeService extends TaoBaseService {

    private static final String TAG = "[gaea]AccsConnection";
    /**
     * Static so that the service instance the framework creates can reach the connection; a later
     * setConnection replaces the earlier one.
     */
    private static OverAccsConnection sConnection;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static void setConnection(OverAccsConnection connection) {
        sConnection = connection;
    }

    @Override
    public void onBind(String id, int i, ExtraInfo extraInfo) {
    }

    @Override
    public void onUnbind(String id, int i, ExtraInfo extraInfo) {
    }

    @Override
    public void onSendData(String id, String dataId, int errorCode, ExtraInfo extraInfo) {
        if (sConnection == null) {
            BridgeLogger.w(TAG, "onSendData AccsService in not ready %s %d", dataId, errorCode);
            return;
        }
        String tag = ConnectionUtils.getTagFromExtraInfo(extraInfo);
        // Only negative codes count as send failures; a zero or positive result is neither
        // forwarded nor logged.
        if (errorCode < 0) {
            sConnection.onSendDataError(tag, dataId, errorCode);
            BridgeLogger.i(TAG, "onSendData %s %d tag %s", dataId, errorCode, tag);
        }
    }

    @Override
    public void onData(String id, String dataId, String command, byte[] bytes, ExtraInfo extraInfo) {
        if (sConnection == null) {
            BridgeLogger.w(TAG, "onData AccsService in not ready %s", command);
            return;
        }
        String tag = ConnectionUtils.getTagFromExtraInfo(extraInfo);
        // Only the payload length is logged; a null payload is logged as 0 and is still passed on
        // as null.
        BridgeLogger.d(TAG, "onData %s tag %s data %d", command, tag, bytes != null ? bytes.length : 0);
        sConnection.onReceived(tag, bytes);
    }

    @Override
    public void onResponse(String id, String dataId, int code, byte[] bytes, ExtraInfo extraInfo) {

    }

    @Override
    public void onDisconnected(ConnectInfo connectInfo) {
        BridgeLogger.i(TAG, "onDisconnected");
        if (sConnection != null) {
            sConnection.onDisconnected();
        }
    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        BridgeLogger.i(TAG, "onConnected");
        if (sConnection != null) {
            sConnection.onConnected();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
