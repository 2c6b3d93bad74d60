/*
 * Holds the outcome of pinging one host (the resolved address, result code and description, loss
 * rate, round-trip figures, TTL, total cost and any extra addresses) and turns it into a JSON
 * object. toJSONObj(boolean) lets a wrapper leave out the host, as MixtureResultMo does.
 * PingResultsMo uses the default overload, which keeps the host.
 */
package com.valravel.ebai.netdiagnose.model.net;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ping结果
 */
public class PingMo {
    //ping的地址
    private String host;
    //远程ip
    private String ip;
    /**
     * Unlike the DNS and trace models, cost defaults to 0 rather than -1 when never set.
     */
    private long cost;

    //解析结果
    private int result = -1;
    //解析结果描述
    private String resultDes;

    //丢包率
    private String lossRate;
    //往返时间
    private int time;
    //生存时间
    private int ttl;

    /**
     * These four are written under rttMin, rttMax, rttAvg and rttMdev, with a lower-case d in the
     * last key.
     */
    private int rttMin;
    private int rttMax;
    private int rttAvg;
    private int rttMDev;
    //负载分布IP
    private Set<String> ips;

    public long getCost() {
        return cost;
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return ip;
    }

    public Set<String> getIps() {
        return ips;
    }

    public String getLossRate() {
        return lossRate;
    }

    public int getResult() {
        return result;
    }

    public String getResultDes() {
        return resultDes;
    }

    public int getRttAvg() {
        return rttAvg;
    }

    public int getRttMDev() {
        return rttMDev;
    }

    public int getRttMax() {
        return rttMax;
    }

    public int getRttMin() {
        return rttMin;
    }

    public int getTime() {
        return time;
    }

    public int getTtl() {
        return ttl;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIps(Set<String> ips) {
        this.ips = ips;
    }

    public void setLossRate(String lossRate) {
        this.lossRate = lossRate;
    }

    public void setResult(int r) {
        this.result = r;
    }

    public void setResultDes(String resultS) {
        this.resultDes = resultS;
    }

    public void setRttAvg(int rttAvg) {
        this.rttAvg = rttAvg;
    }

    public void setRttMDev(int rttMDev) {
        this.rttMDev = rttMDev;
    }

    public void setRttMax(int rttMax) {
        this.rttMax = rttMax;
    }

    public void setRttMin(int rttMin) {
        this.rttMin = rttMin;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public JSONObject toJSONObj() {
        return this.toJSONObj(true);
    }

    public JSONObject toJSONObj(boolean ic) {
        JSONObject jobj = new JSONObject();
        try {
            if (ic)
                jobj.put("host", this.host);

            // ip, resultDes and lossRate drop out of the output when null, since org.json removes
            // a key put with a null value.
            jobj.put("ip", this.ip);

            jobj.put("result", this.result);
            jobj.put("resultDes", this.resultDes);

            jobj.put("time", this.time);
            jobj.put("lossRate", this.lossRate);
            jobj.put("ttl", this.ttl);
            jobj.put("rttMin", this.rttMin);
            jobj.put("rttMax", this.rttMax);
            jobj.put("rttAvg", this.rttAvg);
            jobj.put("rttMdev", this.rttMDev);
            jobj.put("cost", this.cost);

            // ips is written only when non-empty; an empty set leaves the key absent rather than
            // writing an empty array.
            if (this.ips != null && this.ips.size() > 0) {
                JSONArray ja = new JSONArray();
                for (String ip : this.ips) {
                    ja.put(ip);
                }

                jobj.put("ips", ja);
            }

        } catch (JSONException e) {
            // On failure the stack trace is printed, and the keys added so far are returned.
            e.printStackTrace();
        }

        return jobj;
    }
}
