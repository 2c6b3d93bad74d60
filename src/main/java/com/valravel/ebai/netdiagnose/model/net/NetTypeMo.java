/*
 * Describes the current network (its type, country code, operator, carrier code, local address and
 * signal strength) and writes these into a caller-supplied JSON object through the addParams
 * override of BaseDiagnoseMo. The fields are package-private, so code in the same package can set
 * them without the setters.
 */
package com.valravel.ebai.netdiagnose.model.net;

import com.valravel.ebai.netdiagnose.model.BaseDiagnoseMo;
import com.valravel.ebai.netdiagnose.model.NetworkType;
import com.valravel.ebai.netdiagnose.model.SignalIntensity;

import org.json.JSONException;
import org.json.JSONObject;

public class NetTypeMo extends BaseDiagnoseMo {
    NetworkType type;
    String isoCountryCode;
   //网络ISP信息，中国移动，中国联通，中国电信
    String simOperator;
    //网络中有关标识手机用户的信息，例如sim卡的 MNC + MCC
    String mobileIsp;
    String localIP;

    SignalIntensity intensity;
    /**
     * Kept out of the JSON; only intensity's value is written.
     */
    String intensityDes;

    @Override
    public void addParams(JSONObject jobj) throws JSONException {
        // type and intensity are dereferenced for their value, so both must be set before
        // addParams runs. String fields left null simply drop their keys.
        jobj.put("type", this.type.value);
        jobj.put("isoCountryCode", this.isoCountryCode);
        jobj.put("simOperator", this.simOperator);
        // mobileIsp goes out under the key netCode, so JSON readers must use that name.
        jobj.put("netCode", this.mobileIsp);
        jobj.put("intensity", this.intensity.value);
        jobj.put("localIP", this.localIP);
    }

    public SignalIntensity getIntensity() {
        return this.intensity;
    }

    public String getIntensityDes() {
        return this.intensityDes;
    }

    public String getIsoCountryCode() {
        return this.isoCountryCode;
    }

    public String getLocalIP() {
        return this.localIP;
    }

    public String getMobileIsp() {
        return mobileIsp;
    }

    public String getSimOperator() {
        return this.simOperator;
    }

    public NetworkType getType() {
        return this.type;
    }

    public void setIntensity(SignalIntensity intensity) {
        this.intensity = intensity;
    }

    public void setIntensityDes(String intensityDes) {
        this.intensityDes = intensityDes;
    }

    public void setIsoCountryCode(String isoCountryCode) {
        this.isoCountryCode = isoCountryCode;
    }

    public void setLocalIP(String localIP) {
        this.localIP = localIP;
    }

    public void setMobileIsp(String mobileIsp) {
        this.mobileIsp = mobileIsp;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    public void setType(NetworkType type) {
        this.type = type;
    }
}
