/*
 * Records proxy settings (host, port and whether it is a Wi-Fi proxy) and writes them into a
 * caller-supplied JSON object through the addParams override of BaseDiagnoseMo.
 */
package com.valravel.ebai.netdiagnose.model.net;

import com.valravel.ebai.netdiagnose.model.BaseDiagnoseMo;

import org.json.JSONException;
import org.json.JSONObject;

public class NetAgencyMo extends BaseDiagnoseMo {
    private String host;
    /**
     * Kept as a String, so it reaches the JSON as text, not as a number.
     */
    private String port;
    /**
     * Defaults to false when setWifiProxy is never called.
     */
    private boolean isWifiProxy;

    @Override
    public void addParams(JSONObject jobj) throws JSONException {
        jobj.put("host", this.host);
        jobj.put("port", this.port);
        jobj.put("isWifiProxy", this.isWifiProxy);
    }

    public String getHost() {
        return this.host;
    }

    public String getPort() {
        return this.port;
    }

    public boolean isWifiProxy() {
        return this.isWifiProxy;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setWifiProxy(boolean wifiProxy) {
        this.isWifiProxy = wifiProxy;
    }
}
