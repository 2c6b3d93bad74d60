/*
 * Turns one finished MTOP call into three reports. The first is a UT exposure event: a flat string
 * map with timing, success flags, the URL-encoded request and all response headers. The second is
 * two TLog info lines with a request summary and the raw response body. The third is the Answers
 * network records, written through MtopLogUtil.logMtopWithAnswer. logMtop fills one shared extra
 * map step by step, so the headers, trace id and business-success flag are set before both the UT
 * event and the Answers call read it. Each stage has its own try/catch, and no Exception leaves
 * logMtop.
 */
package me.ele.saas.retail.mtop.callback;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.log.TLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.saas.retail.utils.UTUtil;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopLog {
    /**
     * The caller's api is compared here in its original case. For APIs on this list the request
     * payload is left out of the UT event, while TLog and the Answers records still get the
     * request map.
     */
    private static final List<String> excludedLogApis = new ArrayList<String>() {{
        add("mtop.tc.ele.saas.chain.plan.qzc.supply.purchase.order.create");
    }};

    /**
     * elemMap is the request map and dataMap the parsed response body. A null api or a null
     * response throws before any report is sent, and the outer catch swallows it, so nothing is
     * logged for that call.
     */
    public static void logMtop(long timeStart, String api, String confVersion, HashMap elemMap, HashMap dataMap, boolean isSuccess, boolean fromPrefetch, String responseBody, MtopResponse response, boolean fromFlutter) {

        try {
            Map<String, Object> extra = new HashMap<>();
            long endTime = System.currentTimeMillis();
            extra.put("api", api.toLowerCase());
            extra.put("v", confVersion);
            // Stores the result as passed in, before the data.status check below may change
            // isSuccess. The changed value feeds only bizSuccess and the response attachment.
            extra.put("mtopSucces", String.valueOf(isSuccess));
            // Milliseconds from the callback's construction until now; a start of 1000 and an end
            // of 1250 give "250".
            long time = endTime - timeStart;
            extra.put("duration", String.valueOf(time));
            extra.put("isPrefetch", String.valueOf(fromPrefetch));
            if (fromFlutter) {
                extra.put("scene", "Flutter");
            }
            if (!excludedLogApis.contains(api)) {
                try {
                    extra.put("request", URLEncoder.encode(JSON.toJSONString(elemMap),
                            "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    extra.put("logMtopException", e.getMessage());
                }
            }
            Map headers = response.getHeaderFields();
            String traceId = "";
            if (headers instanceof Map) {
                // Headers are copied after the fields above, so a header with the same name as an
                // existing key, such as "api" or "v", replaces it. Their values are lists, which
                // stringifyValues later turns into JSON text.
                extra.putAll(headers);
                extra.put("protocolType", extra.get("x-protocol"));
                extra.put("Status", extra.get(":status"));

                // The three keys are tried in this order and only the first one present is used.
                // If none is present, traceId stays "" and is still stored.
                if (extra.containsKey("eagleeye-traceid")) {
                    traceId = firstValueAsString(extra.get("eagleeye-traceid"));
                } else if (extra.containsKey("x-eagleeye-id")) {
                    traceId = firstValueAsString(extra.get("x-eagleeye-id"));
                } else if (extra.containsKey("EagleEye-TraceId")) {
                    traceId = firstValueAsString(extra.get("EagleEye-TraceId"));
                }
                extra.put("traceId", traceId);
            }
            // This is a char, not a String, so stringifyValues sends it through JSON serialization
            // rather than String.valueOf.
            extra.put("isDev", '0');
            try {
                // A null dataMap throws here and lands in the catch below, which still sends the
                // event.
                Object retObj = dataMap.get("ret");

                // 解决：ret: ["错误"]
                if (retObj instanceof List) {
                    List list = (List) retObj;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) != null) {
                            stringBuilder.append(list.get(i).toString());
                            stringBuilder.append(",");
                        }
                    }

                    extra.put("ret", stringBuilder.toString());
                }
                
                // 解决：MTOP 已经提示成功但是 status: "false"
                Object dataObj = dataMap.get("data");
                // A success can only be downgraded here. A string status counts as success only
                // when it is exactly "true", and a Boolean is used as is; any other type leaves
                // isSuccess unchanged. Example: data {"status":"false"} on a successful call gives
                // bizSuccess false and attaches the response.
                if (isSuccess && dataObj instanceof Map) {
                    Map dataObject = (Map) dataObj;
                    if (dataObject.containsKey("status")) {
                        Object status = dataObject.get("status");
                        if (status instanceof String) {
                            isSuccess = "true".equals(status);
                        } else if (status instanceof Boolean) {
                            isSuccess = (Boolean) status;
                        }
                    }
                }

                // 回调失败时补充响应体，便于排查
                if (!isSuccess && response != null && response.getDataJsonObject() != null){
                    try {
                        extra.put("response", URLEncoder.encode(response.getDataJsonObject().toString(), "UTF-8"));
                    } catch (Exception e) {
                        extra.put("logMtopException", e.getMessage());
                    }
                }
                // 统一写入业务成功标记
                extra.put("bizSuccess", isSuccess);
                UTUtil.sendExposureEvent("XPerformance", "RNMtop", "a2zz12.RNMtop.0.0", stringifyValues(extra));
            } catch (Exception e) {
                extra.put("log-exception", e.getMessage());

                // Sends whatever was put into extra before the failure, plus the exception
                // message, so the UT event is still emitted.
                UTUtil.sendExposureEvent("XPerformance", "RNMtop", "a2zz12.RNMtop.0.0", stringifyValues(extra));
            }
            try {
                Map<String, Object> mtopLog = new HashMap<>();

                if (elemMap != null) {
                    mtopLog.put("param", elemMap);
                }

                mtopLog.put("api", api);
                mtopLog.put("traceId", traceId);
                mtopLog.put("v", confVersion);
                mtopLog.put("time", String.valueOf(time));

                TLog.logi("SaasNetworkResponse", "Mtop", " request: " + JSON.toJSONString(mtopLog));
                TLog.logi("SaasNetworkResponse", "Mtop", " response: " + responseBody);

            } catch (Exception e) {
                TLog.logi("SaasNetworkResponse", "Mtop", " logMtop error: " + e.getMessage());
            }
            // Receives extra after it has been filled, so traceId and scene are available to
            // MtopLogUtil. This call still runs when the UT or TLog steps failed, because each of
            // those has its own catch.
            MtopLogUtil.logMtopWithAnswer(api, confVersion, elemMap, response, responseBody, extra);

        } catch (Exception ex) {
            // ignore exception
        }
    }

    // 将所有值转换为字符串，非基本类型转为 JSON 字符串
    private static Map<String, String> stringifyValues(Map<String, Object> sourceMap) {
        // Strings, Booleans, Integers and Longs go through String.valueOf. Anything else, such as
        // a header list, is serialized to JSON, so the header value ["abc"] becomes that
        // bracketed, quoted text. If serialization throws, plain string concatenation is used
        // instead.
        Map<String, String> resultMap = new HashMap<>();

        for (Map.Entry<String, Object> entryString : sourceMap.entrySet()) {
            try {
                Object value = entryString.getValue();
                if (value instanceof String) {
                    resultMap.put(entryString.getKey(), String.valueOf(value));
                } else if (value instanceof Boolean) {
                    resultMap.put(entryString.getKey(), String.valueOf(value));
                } else if (value instanceof Integer) {
                    resultMap.put(entryString.getKey(), String.valueOf(value));
                } else if (value instanceof Long) {
                    resultMap.put(entryString.getKey(), String.valueOf(value));
                } else {
                    resultMap.put(entryString.getKey(), JSON.toJSONString(value));
                }
            } catch (Exception e) {
                resultMap.put(entryString.getKey(), "" + entryString.getValue());
            }
        }
        return resultMap;
    }

    /**
     * 取 Header 值的第一个元素作为字符串，兼容 String、List 和数组。
     */
    private static String firstValueAsString(Object headerValueObj) {
        if (headerValueObj == null) {
            return "";
        }
        if (headerValueObj instanceof String) {
            return (String) headerValueObj;
        }
        if (headerValueObj instanceof List) {
            List list = (List) headerValueObj;
            if (!list.isEmpty() && list.get(0) != null) {
                return String.valueOf(list.get(0));
            }
        }
        if (headerValueObj instanceof Object[]) {
            Object[] arr = (Object[]) headerValueObj;
            if (arr.length > 0 && arr[0] != null) {
                return String.valueOf(arr[0]);
            }
        }
        // An empty list, or one whose first element is null, is not handled by the list branch and
        // ends here as its whole string form, for example "[]".
        return String.valueOf(headerValueObj);
    }
}
