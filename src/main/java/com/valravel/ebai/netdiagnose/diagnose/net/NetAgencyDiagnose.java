/*
 * Detects whether an HTTP proxy is configured and stores its host, its port and a proxy flag in a
 * NetAgencyMo. The flag is also written into the shared mExtraData under EXTRA_KEY_IS_WIFI_PROXY,
 * where CommonPingDiagnose reads it to decide whether an all-failed ping run should stop.
 */
package com.valravel.ebai.netdiagnose.diagnose.net;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.valravel.ebai.netdiagnose.diagnose.BaseDiagnoseImpl;
import com.valravel.ebai.netdiagnose.model.net.NetAgencyMo;

import java.util.Map;

/**
 * 网络代理设置检测
 */

public class NetAgencyDiagnose extends BaseDiagnoseImpl<NetAgencyMo> {

    public final static String EXTRA_KEY_IS_WIFI_PROXY = "isWifiProxy";

    @Override
    public String getNodeName() {
        return "agency";
    }


    private void detectProxy(NetAgencyMo result) {
        boolean isProxy = false;
        String proxyHost = "";
        Integer proxyPort = null;

        // From API level 14 the proxy comes from the http.proxyHost and http.proxyPort system
        // properties; older levels query android.net.Proxy through the context and leave the host
        // empty when there is no context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyHost = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            if (portStr != null) {
                proxyPort = Integer.parseInt(portStr);
            }
        } else {
            if (mContext == null) {
                proxyHost = "";
            }else{
                proxyHost = Proxy.getHost(mContext);
                proxyPort = Proxy.getPort(mContext);
            }
        }
        // A proxy counts only with a non-empty host and a port that is present and not -1.
        isProxy = (!TextUtils.isEmpty(proxyHost))
                && proxyPort != null && (proxyPort != -1);

        if(mExtraData != null){
            mExtraData.put(EXTRA_KEY_IS_WIFI_PROXY,isProxy);
        }

        // Absent values are stored as empty strings.
        result.setHost(TextUtils.isEmpty(proxyHost) ? "" : proxyHost);
        result.setPort(proxyPort == null ? "" : "" + proxyPort);
        result.setWifiProxy(isProxy);

        result.setDiagnoseMsg(isProxy ? "设置代理" : "未设置代理");
    }


    @Override
    public NetAgencyMo execute(NetAgencyMo diagnoseLevel) {
        if (diagnoseLevel == null) {
            diagnoseLevel = new NetAgencyMo();
        }

        detectProxy(diagnoseLevel);


        return diagnoseLevel;

    }



    @Override
    public String getDiagnoseName() {
        return "代理设置";
    }

}
