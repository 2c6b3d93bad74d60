/*
 * Converts an Mtop response into a flat map of fields and records it as one "network" event
 * through APFAnswers. Cancelled calls are dropped up front; any other response, including a null
 * one, yields a record. The whole body sits in a try block, so an exception while reading the
 * response only prints its stack trace and is not passed to the caller.
 */
package com.valravel.ebai.mtop.monitor;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.wp.apfanswers.APFAnswers;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopStatistics;

public class NetworkMonitor {

    public static void uploadNetworkEvent(MtopResponse mtopResponse) {
        try {
            // cancelled requests (status -200 / -202) are not reported
            if(mtopResponse!=null&&mtopResponse.getMtopStat()!=null&&
                    (mtopResponse.getMtopStat().statusCode== -200 ||
                            mtopResponse.getMtopStat().statusCode== -202)){
                return;
            }

            // With a null response only http_client is filled in, so the recorded event carries
            // just that key.
            HashMap<String, Object> requestContentData = new HashMap<String,Object>();
            requestContentData.put("http_client", "mtop");
            if (mtopResponse != null) {
                requestContentData.put("url", mtopResponse.getMtopStat().url);
                if (!TextUtils.isEmpty(mtopResponse.getRetCode())) {
                    requestContentData.put("error_code", mtopResponse.getRetCode());
                    // status is 1 for "SUCCESS" and also for "UNKNOWN_FAIL_CODE", 0 for any other
                    // non-empty code, and absent when the code is empty.
                    requestContentData.put("status",
                            ("SUCCESS".equals(mtopResponse.getRetCode()) ||
                                    "UNKNOWN_FAIL_CODE".equals(mtopResponse.getRetCode())) ? 1 : 0);
                }
                requestContentData.put("error_domain", mtopResponse.getRetMsg());
                MtopStatistics mtopStat = mtopResponse.getMtopStat();
                if (mtopStat != null) {
                    requestContentData.put("http_code", mtopStat.statusCode);
                    // netStatus is 1 only for HTTP 200, so a 304 or 500 gives 0 even when status
                    // is 1.
                    requestContentData.put("netStatus", mtopStat.statusCode == 200 ? 1 : 0);
                    requestContentData.put("clientTraceId", mtopStat.clientTraceId);
                    requestContentData.put("allTime", mtopStat.allTime);
                    requestContentData.put("time", mtopStat.netTotalTime);
                    requestContentData.put("requestPocTime", mtopStat.requestPocTime);
                    requestContentData.put("callbackPocTime", mtopStat.callbackPocTime);
                    // Retry count and ip_port are added only when per-connection stats exist.
                    if (mtopStat.netStats != null) {
                        requestContentData.put("retryTimes", mtopStat.netStats.retryTimes);
                        requestContentData.put("ip", mtopStat.netStats.ip_port);
                    }
                }
                Map<String, List<String>> mtopHeaders = mtopResponse.getHeaderFields();
                if (mtopHeaders != null) {
                    String requestId = null;
                    // Only the first x-eagleeye-id value is used. When headers exist but hold no
                    // such value, request_id is recorded as an empty string rather than left out.
                    if (mtopHeaders.containsKey("x-eagleeye-id")) {
                        List<String> requestIdList = mtopHeaders.get("x-eagleeye-id");
                        if (requestIdList != null && !requestIdList.isEmpty()) {
                            requestId = requestIdList.get(0);
                        }
                    }
                    requestContentData.put("request_id", TextUtils.isEmpty(requestId) ? "" : requestId);
                }
            }
            APFAnswers.getDefaultInstance().record("network", requestContentData);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
