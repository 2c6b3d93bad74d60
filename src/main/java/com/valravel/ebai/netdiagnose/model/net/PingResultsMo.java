/*
 * Summarizes a series of pings: the packet count, failure and success counts, the success rate and
 * the per-call PingMo results. It writes these into a caller-supplied JSON object through the
 * addParams override of BaseDiagnoseMo. The counts and rate are stored as given; nothing here
 * derives them from the list.
 */
package com.valravel.ebai.netdiagnose.model.net;

import com.valravel.ebai.netdiagnose.model.BaseDiagnoseMo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PingList结果
 */
public class PingResultsMo extends BaseDiagnoseMo {
    //包数量
    private int count;
    //失败包数量
    private int pingFailCount;
    //成功包数量
    private int pingSuccessCount;
    //成功率
    private float pingSuccessRate;
    //返回结果，多次调用返回结果的列表
    private List<PingMo> pingResultList;

    @Override
    public void addParams(JSONObject jobj) throws JSONException {
        JSONArray ja = new JSONArray();
        // pingList is always written, as an empty array when the list is null or empty. Each entry
        // keeps its host, because toJSONObj() is called with the default overload.
        if (this.pingResultList != null && this.pingResultList.size() > 0) {
            for (PingMo pm : this.pingResultList) {
                ja.put(pm.toJSONObj());
            }
        }

        jobj.put("pingList", ja);

        jobj.put("count", this.count);
        jobj.put("pingFailCount", this.pingFailCount);
        jobj.put("pingSuccessCount", this.pingSuccessCount);
        // The float is turned into text with a percent sign, so 75.0f becomes "75.0%" and 100f
        // becomes "100.0%". Readers get a string, not a number.
        jobj.put("pingSuccessRate", this.pingSuccessRate +"%");
    }

    public int getCount() {
        return this.count;
    }

    public int getPingFailCount() {
        return this.pingFailCount;
    }

    public List<PingMo> getPingResultList() {
        return this.pingResultList;
    }

    public int getPingSuccessCount() {
        return this.pingSuccessCount;
    }

    public float getPingSuccessRate() {
        return pingSuccessRate;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPingFailCount(int pingFailCount) {
        this.pingFailCount = pingFailCount;
    }

    public void setPingResultList(List<PingMo> pingResultList) {
        this.pingResultList = pingResultList;
    }

    public void setPingSuccessCount(int pingSuccessCount) {
        this.pingSuccessCount = pingSuccessCount;
    }

    public void setPingSuccessRate(float pingSuccessRate) {
        this.pingSuccessRate = pingSuccessRate;
    }
}
