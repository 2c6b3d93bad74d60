/*
 * Wraps another MtopJsonCallback and forwards most callbacks straight to it. onError, onSuccess,
 * onSystemError and onCached go to the superclass instead. After the two MTOP result callbacks,
 * success with a BaseOutDo and error, it also logs the call. safeLogMtop builds one map from the
 * request body and the wrapped callback's request params through buildRequestMap. It then takes
 * the API name and version out of that map, parses the response string into a map and passes
 * everything, with the construction timestamp, to MtopLog.logMtop.
 */
package me.ele.saas.retail.mtop.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Because mStartTime is taken in the constructor, an instance holds the timing of one call only;
 * creating it well before its request is sent makes the logged duration cover extra time.
 */
public class MtopJsonCallbackWithLog extends MtopJsonCallback {

    private final Map<String, String> mHeaders;
    /**
     * May be null; its fields are read by reflection only when logging runs, so the log shows the
     * values held at that moment.
     */
    private final IMTOPDataObject mRequestBody;
    /**
     * Receives the forwarded callbacks and also supplies the request params that are merged into
     * the logged request map.
     */
    private final MtopJsonCallback mCallback;
    /**
     * Passed on to MtopLog, where true adds a "Flutter" scene to the UT event and, on failures, to
     * the failure event.
     */
    private final boolean mFromFlutter;
    /**
     * Wall-clock milliseconds. Logging runs after delegation, so the logged duration also includes
     * the time the wrapped handler took.
     */
    private final long mStartTime;

    public MtopJsonCallbackWithLog(MtopJsonCallback callback,
                                   IMTOPDataObject requestBody,
                                   Map<String, String> mHeaders, boolean fromFlutter) {
        mCallback = callback;
        this.mHeaders = mHeaders;
        this.mRequestBody = requestBody;
        this.mStartTime = System.currentTimeMillis();
        mFromFlutter = fromFlutter;
    }

    /**
     * Puts in the non-null fields declared directly on the body's runtime class, including static
     * ones, because getDeclaredFields skips inherited fields. The wrapped callback's params are
     * added next and overwrite any field of the same name. Exceptions are swallowed and the partly
     * filled map is returned, so the result is never null.
     */
    private HashMap<String, Object> buildRequestMap() {
        HashMap<String, Object> requestMap = new HashMap<>();
        try {
            // 添加 requestBody 到 requestMap
            if (mRequestBody != null) {
                try {
                    // 使用反射获取IMTOPDataObject中的所有字段，转换为Map
                    Field[] fields = mRequestBody.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        field.setAccessible(true); // 允许访问私有字段
                        Object value = field.get(mRequestBody);
                        if (value != null) {
                            requestMap.put(field.getName(), value);
                        }
                    }
                } catch (Exception e) {
                    // 如果反射失败，使用 toString 的结果
                    String bodyStr = mRequestBody.toString();
                    // Fields stored before the reflection exception stay in the map, so this
                    // fallback entry can sit next to partial reflected values; a null or empty
                    // toString adds nothing.
                    if (!TextUtils.isEmpty(bodyStr)) {
                        requestMap.put("requestBody", bodyStr);
                    }
                }
            }
            // Entries such as API_NAME or VERSION, which safeLogMtop looks for, may come from the
            // body fields or from these params; the params win when both have the key.
            Map<String, String> params = mCallback.getRequestParam();
            if (params != null && !params.isEmpty()) {
                requestMap.putAll(params);
            }
        } catch (Exception e) {
        }
        return requestMap;
    }

    private HashMap<String, Object> buildResponseDataMap(MtopResponse response, String responseStr) {
        HashMap<String, Object> responseDataMap = new HashMap<>();
        try {
            if (response != null) {
                if (response.getHeaderFields() != null) {
                    responseDataMap.put("headers", response.getHeaderFields());
                }
                String api = response.getApi();
                if (api != null) {
                    responseDataMap.put("api", api);
                }
                String v = response.getV();
                if (v != null) {
                    responseDataMap.put("v", v);
                }
            }
        } catch (Exception e) {
        }
        return responseDataMap;
    }

    /**
     * Catches every Exception itself, so a logging problem cannot reach whoever invoked the
     * callback.
     */
    private void safeLogMtop(MtopResponse response, String responseStr, boolean success) {
        try {
            // 构建 requestMap
            HashMap<String, Object> requestMap = buildRequestMap();

            // 从 requestMap 中提取 api 和 version，然后移除它们
            String api = "";
            String version = "";

            // "API_NAME" wins over "apiName". The second key is only read and removed when the
            // first is missing or gives an empty string. Example: {API_NAME:"a", apiName:"b"}
            // gives api "a" and leaves "apiName":"b" in the logged request.
            if (requestMap.containsKey("API_NAME")) {
                Object apiObj = requestMap.get("API_NAME");
                api = apiObj != null ? apiObj.toString() : "";
                requestMap.remove("API_NAME");
            }
            if (TextUtils.isEmpty(api) && requestMap.containsKey("apiName")) {
                Object apiObj = requestMap.get("apiName");
                api = apiObj != null ? apiObj.toString() : "";
                requestMap.remove("apiName");
            }

            // Version uses the same precedence: "VERSION" first and "version" only as a fallback.
            // A fallback key that was not needed stays in the map.
            if (requestMap.containsKey("VERSION")) {
                Object versionObj = requestMap.get("VERSION");
                version = versionObj != null ? versionObj.toString() : "";
                requestMap.remove("VERSION");
            }
            if (TextUtils.isEmpty(version) && requestMap.containsKey("version")) {
                Object versionObj = requestMap.get("version");
                version = versionObj != null ? versionObj.toString() : "";
                requestMap.remove("version");
            }
            // 移除不必要的字段
            requestMap.remove("NEED_SESSION");
            requestMap.remove("NEED_ECODE");

            // Null becomes "" for the raw body that TLog prints.
            String responseBody = responseStr != null ? responseStr : "";

            // A response string that fastjson cannot parse into a map throws here. The catch only
            // prints the stack trace and logMtop is skipped, so such a call leaves no log entry at
            // all.
            HashMap<String, Object> responseDataMap = JSONObject.parseObject(responseStr, HashMap.class);

            // fromPrefetch is always false from this class. api and version are "" rather than
            // null when nothing was found, which matters because logMtop lowercases api.
            MtopLog.logMtop(mStartTime, api, version, requestMap, responseDataMap, success, false, responseBody, response, mFromFlutter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallCached(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object o) {
         mCallback.onCallCached(mtopCacheEvent, baseOutDo,o);
    }

    @Override
    public void onCallSuccess(int errorCode, MtopResponse response, BaseOutDo baseOutDo, String responseStr, Object errorMsg) {
         // Delegates first and logs second. If the wrapped handler throws, the exception
         // propagates and no log is written.
         mCallback.onCallSuccess(errorCode, response, baseOutDo, responseStr, errorMsg);
         safeLogMtop(response, responseStr, true);
    }
    
    @Override
    public void onCallError(int errorCode, MtopResponse response, String responseStr, Object errorMsg) {
         mCallback.onCallError(errorCode, response, responseStr, errorMsg);
         // Logs with success false, which lets MtopLog attach the response data to the UT event.
         safeLogMtop(response, responseStr, false);
    }

    @Override
    public void onCallFailure(Call call, IOException error) {
         mCallback.onCallFailure(call, error);
    }

    @Override
    public void onCallSuccess(Call call, Response response, String responseStr) {
         mCallback.onCallSuccess(call, response, responseStr);
    }

    @Override
    public void onError(int errorCode, MtopResponse response, Object errorMsg) {
        super.onError(errorCode, response, errorMsg);
    }

    @Override
    public void onRequestBizFailed(int errorCode, MtopResponse response, String retCode, String retDesc) {
         mCallback.onRequestBizFailed(errorCode, response, retCode, retDesc);
    }

    @Override
    public void onRequestOtherFailed(int errorCode, MtopResponse response, String retCode, String retDesc) {
         mCallback.onRequestOtherFailed(errorCode, response, retCode, retDesc);
    }

    @Override
    public void onSuccess(int errorCode, MtopResponse response, BaseOutDo baseOutDo, Object errorMsg) {
        super.onSuccess(errorCode, response, baseOutDo, errorMsg);
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        super.onSystemError(i, mtopResponse, o);
    }

    @Override
    public void printCallLog(MtopResponse response, String responseStr) {
         mCallback.printCallLog(response, responseStr);
    }

    @Override
    public void onFailure(Call call, IOException e) {
         mCallback.onFailure(call, e);
    }

    @Override
    public void onLoginInvalid(int errorCode, String retCode, String retDesc) {
         mCallback.onLoginInvalid(errorCode, retCode, retDesc);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
         mCallback.onResponse(call, response);
    }

    @Override
    public Map<String, String> getRequestParam() {
        return  mCallback.getRequestParam();
    }

    @Override
    public void onCached(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object errorMsg) {
        super.onCached(mtopCacheEvent, baseOutDo, errorMsg);
    }

    @Override
    public void onCallCancel(Call call) {
         mCallback.onCallCancel(call);
    }

    /**
     * 深度解析所有层级的JSON字符串字段，递归处理List和Map
     *
     * @param data 需要处理的数据（Map）
     * @return 处理后的数据（Map）
     */
    private Map<String, Object> deepParseJsonValues(Map<String, Object> data) {
        if (data == null) {
            return null;
        }
        // Builds a new map and leaves data untouched. Example: {"a":"{\"b\":\"[1,2]\"}"} becomes
        // {"a":{"b":[1,2]}}. The outer string parses to a map, the recursion finds "[1,2]" and
        // turns it into a list, and its numbers are kept as they are.
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                String strValue = (String) value;
                // 检查是否是JSON字符串（以 { 或 [ 开头，以 } 或 ] 结尾）
                if (isJsonString(strValue)) {
                    // isJsonString checks only the first and last characters, so text like "{not
                    // json}" reaches the parser, throws, and is kept as the original string.
                    try {
                        Object jsonValue = JSON.parse(strValue);
                        // 如果解析后是Map，递归处理
                        if (jsonValue instanceof Map) {
                            result.put(key, deepParseJsonValues((Map<String, Object>) jsonValue));
                        } else if (jsonValue instanceof List) {
                            // 如果解析后是List，递归处理其中的每个元素
                            result.put(key, deepParseJsonList((List<?>) jsonValue));
                        } else {
                            result.put(key, jsonValue);
                        }
                    } catch (Exception e) {
                        // 解析失败，保持原字符串
                        result.put(key, strValue);
                    }
                } else {
                    result.put(key, strValue);
                }
            } else if (value instanceof Map) {
                // Map类型：递归处理
                result.put(key, deepParseJsonValues((Map<String, Object>) value));
            } else if (value instanceof List) {
                // List类型：递归处理
                result.put(key, deepParseJsonList((List<?>) value));
            } else {
                // 其他类型：直接保留
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * 递归处理List中的每个元素
     *
     * @param list 需要处理的List
     * @return 处理后的List
     */
    private List<Object> deepParseJsonList(List<?> list) {
        if (list == null) {
            return null;
        }
        // Keeps element order and count; null items fall to the last branch and stay null.
        List<Object> result = new ArrayList<>();
        for (Object item : list) {
            if (item instanceof String) {
                String strValue = (String) item;
                // 检查是否是JSON字符串
                if (isJsonString(strValue)) {
                    try {
                        Object jsonValue = JSON.parse(strValue);
                        // 如果解析后是Map，递归处理
                        if (jsonValue instanceof Map) {
                            result.add(deepParseJsonValues((Map<String, Object>) jsonValue));
                        } else if (jsonValue instanceof List) {
                            // 如果解析后是List，递归处理其中的每个元素
                            result.add(deepParseJsonList((List<?>) jsonValue));
                        } else {
                            result.add(jsonValue);
                        }
                    } catch (Exception e) {
                        // 解析失败，保持原字符串
                        result.add(strValue);
                    }
                } else {
                    result.add(strValue);
                }
            } else if (item instanceof Map) {
                // Map类型：递归处理
                result.add(deepParseJsonValues((Map<String, Object>) item));
            } else if (item instanceof List) {
                // List类型：递归处理
                result.add(deepParseJsonList((List<?>) item));
            } else {
                // 其他类型：直接保留
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 判断字符串是否是JSON格式
     *
     * @param str 需要判断的字符串
     * @return true如果是JSON格式，false否则
     */
    private boolean isJsonString(String str) {
        if (str == null || str.trim().isEmpty()) {
            return false;
        }
        // Whitespace around the text is ignored: " [1] " counts as JSON, while "[1" and "{]" do
        // not, and null or blank input returns false.
        String trimmed = str.trim();
        // JSON对象以 { 开头，以 } 结尾
        // JSON数组以 [ 开头，以 ] 结尾
        return (trimmed.startsWith("{") && trimmed.endsWith("}")) ||
                (trimmed.startsWith("[") && trimmed.endsWith("]"));
    }
}
