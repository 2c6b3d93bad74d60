/*
 * Receives ACCS callbacks for the service registered by PushSDK and mostly logs them. onBind is
 * the link back to PushSDK: it marks the app bound and drains the queued user bind and unbind
 * tasks. onConnected and onDisconnected keep the static isDefaultAccsConnected flag in step with
 * in-app connections to the library's default center hosts. Each time they do, they show a short
 * toast naming the host.
 */
package me.ele.saas.retail.push.agoo.service;

import android.widget.Toast;

import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.base.TaoBaseService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import me.ele.saas.retail.push.PushUtils;
import me.ele.saas.retail.push.agoo.PushSDK;

public class AccsReceiveService extends TaoBaseService {

    /**
     * Starts as true before any connection event. Only connect and disconnect events for an in-app
     * connection to a default center host change it.
     */
    public static boolean isDefaultAccsConnected = true;
    public static final String TAG = "SAAS_ACCS";

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] bytes, ExtraInfo extraInfo) {
        PushUtils.d(TAG, "onData: serviceId: %s, userId:%s, dataId: %s", serviceId, userId, dataId);
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        PushUtils.d(TAG, "onBind serviceId: %s, errorCode: %s", serviceId, errorCode);
        // This is set whatever errorCode is, and before the queue is drained, so bind and unbind
        // calls made from now on run directly instead of being queued.
        PushSDK.isAppBound = true;
        PushSDK.executeTaskAfterBound();
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        PushUtils.d(TAG, "onUnbind serviceId: %s, errorCode: %s", serviceId, errorCode);
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
        PushUtils.d(TAG, "onSendData serviceId: %s, errorCode: %s", serviceId, errorCode);
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] bytes, ExtraInfo extraInfo) {
        PushUtils.d(TAG, "onData: serviceId: %s,  dataId: %s, errorCode:%s,", serviceId, dataId, errorCode);
    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        PushUtils.d(TAG, "onDisconnected host: %s, isInapp: %b, errorCode: %s, errorDetail:%s", connectInfo.host, connectInfo.isInapp, connectInfo.errorCode, connectInfo.errordetail);
        try {
            List<String> defalutHosts = Arrays.asList(AccsClientConfig.DEFAULT_CENTER_HOSTS);
            // Only the host part of the URL is compared, so any scheme, port or path in
            // connectInfo.host is ignored. A host string with no scheme makes new URL throw
            // MalformedURLException; the trace is printed and the flag is left as it was.
            if (defalutHosts.contains(new URL(connectInfo.host).getHost()) && connectInfo.isInapp) {
                isDefaultAccsConnected = true;
                Toast.makeText(this, "连接建立: " + connectInfo.host, Toast.LENGTH_SHORT).show();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnected(ConnectInfo connectInfo) {
        PushUtils.d(TAG, "onDisconnected host: %s, isInapp: %b, errorCode: %s, errorDetail:%s", connectInfo.host, connectInfo.isInapp, connectInfo.errorCode, connectInfo.errordetail);
        try {
            List<String> defalutHosts = Arrays.asList(AccsClientConfig.DEFAULT_CENTER_HOSTS);
            // Uses the same host test as onConnected; only a matching in-app connection clears the
            // flag.
            if (defalutHosts.contains(new URL(connectInfo.host).getHost()) && connectInfo.isInapp) {
                isDefaultAccsConnected = false;
                Toast.makeText(this, "连接失败: " + connectInfo.host, Toast.LENGTH_SHORT).show();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }
}
