/*
 * Summarizes a series of traceroutes: the count, failure and success counts, the success rate and
 * the per-call TraceRouteMo results. It writes these into a caller-supplied JSON object through
 * the addParams override of BaseDiagnoseMo. As in PingResultsMo, the counts and rate are stored as
 * given rather than computed from the list.
 */
package com.valravel.ebai.netdiagnose.model.net;

import com.valravel.ebai.netdiagnose.model.BaseDiagnoseMo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TraceRouteList结果
 */
public class TraceRouteResultsMo extends BaseDiagnoseMo {
    //包数量
    private int count;

    //失败包数量
    private int traceFailCount;
    //成功包数量
    private int traceSuccessCount;
    //成功率
    private float traceSuccessRate;

    //返回结果，多次调用返回结果的列表
    private List<TraceRouteMo> traceListResult;

    @Override
    public void addParams(JSONObject jobj) throws JSONException {
        JSONArray ja = new JSONArray();
        // traceListResult is always present, as an empty array when there is nothing to list. Each
        // entry includes its host, since the default toJSONObj() is used.
        if (this.traceListResult != null && this.traceListResult.size() > 0) {
            for (TraceRouteMo tm : this.traceListResult) {
                ja.put(tm.toJSONObj());
            }
        }

        jobj.put("traceListResult", ja);

        jobj.put("count", this.count);
        jobj.put("pingFailCount", this.traceFailCount);
        jobj.put("pingSuccessCount", this.traceSuccessCount);
        // The rate becomes text with a percent sign, so 50.0f gives "50.0%".
        jobj.put("pingSuccessRate", this.traceSuccessRate +"%");
    }

    public int getCount() {
        return this.count;
    }

    public int getTraceFailCount() {
        return this.traceFailCount;
    }

    public List<TraceRouteMo> getTraceListResult() {
        return this.traceListResult;
    }

    public int getTraceSuccessCount() {
        return this.traceSuccessCount;
    }

    public float getTraceSuccessRate() {
        return traceSuccessRate;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTraceFailCount(int traceFailCount) {
        this.traceFailCount = traceFailCount;
    }

    public void setTraceListResult(List<TraceRouteMo> traceListResult) {
        this.traceListResult = traceListResult;
    }

    public void setTraceSuccessCount(int traceSuccessCount) {
        this.traceSuccessCount = traceSuccessCount;
    }

    public void setTraceSuccessRate(float traceSuccessRate) {
        this.traceSuccessRate = traceSuccessRate;
    }
}
