/*
 * Bundles the DNS, ping and trace results for one probed host and serializes them as a single JSON
 * object. The host is written once here. Each nested result is serialized with toJSONObj(false),
 * so it does not repeat its own host key.
 */
package com.valravel.ebai.netdiagnose.model.net;

import org.json.JSONException;
import org.json.JSONObject;

public class MixtureResultMo {
    private String host;            //探测的地址
    private DNSMo dnsResult;        //dns探测结果
    private PingMo pingResult;      //ping探测结果
    private TraceRouteMo traceResult;   //trace探测结果

    public DNSMo getDnsResult() {
        return this.dnsResult;
    }

    public String getHost() {
        return this.host;
    }

    public PingMo getPingResult() {
        return this.pingResult;
    }

    public TraceRouteMo getTraceResult() {
        return this.traceResult;
    }

    public void setDnsResult(DNSMo dnsResult) {
        this.dnsResult = dnsResult;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPingResult(PingMo pingResult) {
        this.pingResult = pingResult;
    }

    public void setTraceResult(TraceRouteMo traceResult) {
        this.traceResult = traceResult;
    }

    public JSONObject toJSONObj() {
        JSONObject jobj = new JSONObject();

        try {
            jobj.put("host", this.host);
            // org.json's put removes the key when the value is null. A missing ping, trace or dns
            // result therefore leaves its key out of the output rather than writing null, and the
            // same holds for a null host.
            jobj.put("ping", this.pingResult == null ? null : this.pingResult.toJSONObj(false));
            jobj.put("trace", this.traceResult == null ? null : this.traceResult.toJSONObj(false));
            jobj.put("dns", this.dnsResult == null ? null : this.dnsResult.toJSONObj(false));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jobj;
    }
}
