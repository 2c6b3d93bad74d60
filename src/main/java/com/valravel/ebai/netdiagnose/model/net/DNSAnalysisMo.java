/*
 * Holds one DNS lookup's outcome (the strategy used, the resolver address, the addresses found and
 * the time taken) and turns it into a JSON object. Callers fill it through the setters and addIp,
 * then call toJSONObj. DNSMo serializes each entry of its list this way.
 */
package com.valravel.ebai.netdiagnose.model.net;

import com.valravel.ebai.netdiagnose.model.DNSStragtegy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DNSAnalysisMo {
    private String dns;
    private DNSStragtegy stragtegy;
    /**
     * Starts empty and is the same list getIps returns, so additions made through either path show
     * in the JSON; duplicates are kept.
     */
    private List<String> ips = new ArrayList<String>();
    //解析耗时
    private long cost = -1;

    public void addIp(String ip) {
        this.ips.add(ip);
    }

    public long getCost() {
        return this.cost;
    }

    public String getDns() {
        return this.dns;
    }

    public List<String> getIps() {
        return this.ips;
    }

    public DNSStragtegy getStragtegy() {
        return this.stragtegy;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setStragtegy(DNSStragtegy stragtegy) {
        this.stragtegy = stragtegy;
    }

    public JSONObject toJSONObj() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("stragtegy", this.stragtegy.value + (this.stragtegy == DNSStragtegy.DefaultDNS ? "" : ":" + this.dns));

            JSONArray ia = new JSONArray();
            for (String s : this.ips) {
                ia.put(s);
            }
            jobj.put("ips", ia);

            jobj.put("cost", this.cost);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jobj;
    }
}
