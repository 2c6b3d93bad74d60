/*
 * Wraps the config's IAppReceiver for the ACCS channel. Each bind, unbind and send callback
 * records a timing event whose value is 1 only when errorCode is 200, then forwards to the wrapped
 * receiver if one exists. Service lookups are answered from a map merged at construction from the
 * receiver's own services and the configured ones. AppPush builds a new instance on every run of
 * its bind runnable.
 */
package com.valravel.ebai.push.callback;

import android.text.TextUtils;

import com.valravel.ebai.monitor.answers.tracker.Trackers;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.utl.ALog;
import com.taobao.aranger.exception.IPCException;

import java.util.HashMap;
import java.util.Map;

/**
 *accs消息通道回调
 */
public class AppReceiverImpl extends AbsAppReceiver {

    protected IAppReceiver appReceiver;
    //所有服务
    protected Map<String, String> services = new HashMap<>();

    /**
     * The receiver's services are merged first and accsServices second, so on a duplicate key the
     * configured class wins. For example, {"a":"X"} merged with {"a":"Y"} gives "Y". If
     * getAllServices throws, the error is printed and only the configured entries remain.
     */
    public AppReceiverImpl(IAppReceiver appReceiver, Map<String, String> accsServices) {
        this.appReceiver = appReceiver;
        if (appReceiver != null) {
            try {
                Map<String, String> services = appReceiver.getAllServices();
                if (services != null) {
                    this.services.putAll(services);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (accsServices != null) {
            this.services.putAll(accsServices);
        }
    }

    @Override
    public void onBindApp(int errorCode) throws IPCException {
        // For example, errorCode 200 logs value 1, while 300 logs value 0 with the tag errorCode
        // "300".
        Trackers.timingBuilder("accs_bind_app", (errorCode == 200 ? 1 : 0))
                .module("AppPush")
                .tag("errorCode", String.valueOf(errorCode))
                .log();

        ALog.i("AppPush", "Accs_onBindApp", "errorCode", errorCode);
        if (appReceiver != null) {
            appReceiver.onBindApp(errorCode);
        }
    }

    @Override
    public void onUnbindApp(int errorCode) throws IPCException {
        Trackers.timingBuilder("accs_unbind_app", (errorCode == 200 ? 1 : 0))
                .module("AppPush")
                .tag("errorCode", String.valueOf(errorCode))
                .log();

        if (appReceiver != null) {
            appReceiver.onUnbindApp(errorCode);
        }
    }

    @Override
    public void onBindUser(String s, int errorCode) throws IPCException {
        Trackers.timingBuilder("accs_bind_user", (errorCode == 200 ? 1 : 0))
                .module("AppPush")
                .tag("errorCode", String.valueOf(errorCode))
                .log();


        if (appReceiver != null) {
            appReceiver.onBindUser(s, errorCode);
        }
    }

    @Override
    public void onUnbindUser(int errorCode) throws IPCException {
        Trackers.timingBuilder("accs_unbind_user", (errorCode == 200 ? 1 : 0))
                .module("AppPush")
                .tag("errorCode", String.valueOf(errorCode))
                .log();


        if (appReceiver != null) {
            appReceiver.onUnbindUser(errorCode);
        }
    }

    @Override
    public void onSendData(String dataId, int errorCode) throws IPCException {
        // This event carries the dataId instead of an errorCode tag, so the code shows only
        // through the 1 or 0 value.
        Trackers.timingBuilder("accs_send_data", (errorCode == 200 ? 1 : 0))
                .module("AppPush")
                .extra("dataId", dataId)
                .log();

        if (appReceiver != null) {
            appReceiver.onSendData(dataId, errorCode);
        }
    }

    @Override
    public void onData(String serviceId, String dataId, byte[] message) throws IPCException {

        // Always logs 1, because a receive callback has no error code.
        Trackers.timingBuilder("accs_receive_data", 1)
                .module("AppPush")
                .extra("dataId", dataId)
                .log();

        if (appReceiver != null) {
            appReceiver.onData(serviceId, dataId, message);
        }

    }

    @Override
    public String getService(String serviceId) throws IPCException {
        ALog.i("AppPush", "Accs_getService", "serviceId", serviceId);

        // A missing id, or one mapped to null or an empty class, yields "" rather than null. For
        // example, the unknown id "x" returns "".
        String serviceClass = services.get(serviceId);
        if (!TextUtils.isEmpty(serviceClass)) {
            return serviceClass;
        }
        return "";
    }

    @Override
    public Map<String, String> getAllServices() throws IPCException {
        // Returns the field itself, not a copy, so a caller that changes it also changes what
        // getService returns.
        return services;
    }

}
