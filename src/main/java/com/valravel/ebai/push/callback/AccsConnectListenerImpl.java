/*
 * Wraps the caller's ACCS connect-state listener. Each connect or disconnect event is serialized
 * to JSON with Gson, written to ALog and counted under "accs_event" with a type tag, then
 * forwarded to the delegate. Failures while logging are caught and printed, so forwarding still
 * happens. An exception thrown by the delegate itself propagates.
 */
package com.valravel.ebai.push.callback;

import com.valravel.ebai.monitor.answers.tracker.Trackers;
import com.google.gson.Gson;
import com.taobao.accs.base.AccsConnectStateListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.utl.ALog;
import com.taobao.aranger.exception.IPCException;

/**
 * accs长连接状态
 */
public class AccsConnectListenerImpl implements AccsConnectStateListener {

    /**
     * May be null when the config gives no listener. Both callbacks check for null before
     * forwarding.
     */
    protected AccsConnectStateListener delegate;

    public AccsConnectListenerImpl(AccsConnectStateListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onConnected(TaoBaseService.ConnectInfo connectInfo) throws IPCException {
        // The try covers only the logging and tracking, so a Gson or tracker failure cannot stop
        // the event from reaching the delegate.
        try {
            String extra = new Gson().toJson(connectInfo);
            ALog.i("AppPush", "Accs_onConnected", "errorCode", extra);
            Trackers.countBuilder("accs_event")
                    .tag("type", "connected")
                    .extra("info", extra)
                    .log();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (delegate != null) {
            delegate.onConnected(connectInfo);
        }
    }

    @Override
    public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) throws IPCException {
        try {
            String extra = new Gson().toJson(connectInfo);
            ALog.i("AppPush", "Accs_onDisconnected", "errorCode", extra);
            Trackers.countBuilder("accs_event")
                    .tag("type", "disconnected")
                    .extra("info", extra)
                    .log();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (delegate != null) {
            delegate.onDisconnected(connectInfo);
        }
    }
}
