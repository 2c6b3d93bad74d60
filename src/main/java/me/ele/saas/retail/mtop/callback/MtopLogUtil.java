/*
 * Reports one MTOP call to Answers. On the normal path a network detail record always goes through
 * AnswersUtil, and a RequestDataFail timing event is added when the call is not a success. Success
 * means the MTOP retCode is exactly "SUCCESS". Otherwise a code and message found in the response
 * data replace the MTOP values, and the failing response data is added to the record. If building
 * the records throws, a reduced RequestDataFail event with the request map and the exception
 * message is sent instead.
 */
package me.ele.saas.retail.mtop.callback;

import android.text.TextUtils;

import com.valravel.ebai.baselib.answers.AnswersUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopStatistics;

import org.json.JSONObject;

public class MtopLogUtil {

    public static void logMtopWithAnswer(String api,
                                         String v,
                                         HashMap requestMap,
                                         MtopResponse response,
                                         String responseBody, Map<String, Object> extraParams) {
        try {
            String retCode = "", retMsg = "";
            if(response != null){
                retCode = response.getRetCode();
                retMsg = response.getRetMsg();
            }
            // Any other retCode counts as failure (status 0), including an empty one when there is
            // no response or a null one.
            int status = "SUCCESS".equals(retCode) ? 1 : 0;
            // On failure, a non-empty "code" and "message" in the response data override retCode
            // and retMsg for every field reported below.
            if (status != 1 && response != null){
                JSONObject newData = response.getDataJsonObject();
                if (newData != null){
                    if (newData.has("code") && !TextUtils.isEmpty(newData.getString("code"))){
                        retCode = newData.getString("code");
                    }

                    if (newData.has("message") && !TextUtils.isEmpty(newData.getString("message"))){
                        retMsg = newData.getString("message");
                    }
                }
            }
            HashMap<String, Object> logMap = new HashMap<>();
            logMap.put("status", status); //1: 成功 0：失败

            // 额外参数
            HashMap<String, Object> extraLogMap = new HashMap<>();
            extraLogMap.put("retMsg", retMsg);
            // extraParams must not be null; reading it would throw and send the whole call to the
            // fallback in the catch.
            if (extraParams.get("traceId") != null){
                extraLogMap.put("traceId", extraParams.get("traceId"));
            }
            if (requestMap != null) {
                extraLogMap.put("request", requestMap);
            }
            logMap.put("http_client", "mtop");
            if (response != null) {
                //1: 成功 0：失败
                if(status != 1){
                    extraLogMap.put("response", response.getDataJsonObject());
                }
                logMap.put("url", response.getMtopStat().url);
                if (!TextUtils.isEmpty(retCode)) {
                    logMap.put("error_code", retCode);
                    logMap.put("status", status);
                }
                logMap.put("error_domain", retMsg);
                MtopStatistics mtopStats = response.getMtopStat();
                if (mtopStats != null) {
                    logMap.put("http_code", mtopStats.statusCode);
                    // netStatus is 1 only for HTTP 200. It later decides isNetError, so a business
                    // failure on a 200 response is reported as not a network error.
                    logMap.put("netStatus", mtopStats.statusCode == 200 ? 1 : 0);
                    logMap.put("clientTraceId", mtopStats.clientTraceId);
                    logMap.put("time", mtopStats.netTotalTime);

                    if (mtopStats.netStats != null) {
                        logMap.put("retryTimes", mtopStats.netStats.retryTimes);
                        logMap.put("ip", mtopStats.netStats.ip_port);
                    }
                }

                Map<String, List<String>> headerMaps = response.getHeaderFields();
                if (headerMaps != null) {
                    String request_id = null;
                    // Only "x-eagleeye-id" is checked here, unlike the several trace-id keys
                    // MtopLog tries. Its first value becomes request_id, and a missing header
                    // gives "".
                    if (headerMaps.containsKey("x-eagleeye-id")) {
                        List<String> ids = headerMaps.get("x-eagleeye-id");
                        if (ids.size() > 0) {
                            request_id = ids.get(0);
                        }
                    }
                    logMap.put("request_id", TextUtils.isEmpty(request_id) ? "" : request_id);
                }
            }
            if (!extraLogMap.isEmpty()) {
                logMap.put("extra", extraLogMap);
            }

            AnswersUtil.recordNetWorkDetailBuried(logMap);


            // 请求失败时上报
            if (status != 1) {
                HashMap<String, String> logMapInfo = new HashMap<>();
                if(!TextUtils.isEmpty(api)){
                    logMapInfo.put("api", api.toLowerCase());
                }
                logMapInfo.put("apiVersion", v);
                logMapInfo.put("errCode", retCode);
                logMapInfo.put("errMsg", retMsg);
                // Reads netStatus back from logMap. With no response or no statistics there is no
                // netStatus, so getStringValue returns null and isNetError is "true"; with
                // netStatus 1 it is "false".
                logMapInfo.put("isNetError", "1".equals(getStringValue("netStatus", logMap)) ? "false" : "true");
                // scene is present only when MtopLog marked the call as coming from Flutter.
                if (extraParams.get("scene") != null) {
                    logMapInfo.put("scene", extraParams.get("scene").toString());
                }
                APFAnswers.getDefaultInstance().logTiming("RequestDataFail", 0, extraLogMap, logMapInfo, "network", APFAnswersLogLevel.Error);
            }
        } catch (Exception e) {
            // The fallback reuses nothing built in the try except the request map and the api. It
            // adds the exception message and uses the same event name and level as a normal
            // failure.
            HashMap<String, Object> logMap = new HashMap<>();
            HashMap<String, Object> extraLogMap = new HashMap<>();
            if (requestMap != null) {
                extraLogMap.put("request", requestMap);
            }

            logMap.put("extra", extraLogMap);
            HashMap<String, String> logMapInfo = new HashMap<>();
            if(!TextUtils.isEmpty(api)){
                logMapInfo.put("api", api.toLowerCase());
            }
            logMapInfo.put("errMsg", "logException");

            extraLogMap.put("errMsg", e.getMessage());
            APFAnswers.getDefaultInstance().logTiming("RequestDataFail", 0, extraLogMap, logMapInfo, "network", APFAnswersLogLevel.Error);
        }
    }

    /**
     * Returns null when the map is null or the key is missing or maps to null, and otherwise the
     * value's toString.
     */
    private static String getStringValue(String key, HashMap<String, Object> map) {
        String value = null;
        if (map != null && map.get(key) != null) {
            value = map.get(key).toString();
        }
        return value;
    }
}
