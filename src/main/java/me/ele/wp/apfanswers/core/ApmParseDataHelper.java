/*
 * Builds the JSON text for cached events and for upload batches. init collects device fields once
 * into a prebuilt {"meta":{...}} char array and sets the logs prefix. gCacheEvent turns one event
 * into a JSON object followed by a comma, and gUploadEvent wraps a run of such entries with the
 * prefix and the meta into one upload document. User id and city are shared static state: the user
 * id is read for each event, while the city goes into the meta.
 */
package me.ele.wp.apfanswers.core;

import android.content.Context;
import android.text.TextUtils;

import com.ut.device.UTDevice;

import java.util.Arrays;
import java.util.HashMap;

import me.ele.foundation.Application;
import me.ele.foundation.Device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APM数据生成工具类，将传递进来的数据转成字符串
 */

public class ApmParseDataHelper {
    private static String deviceId;
    private static String utdid;
    private static String osVersion;
    private static String rom;
    private static String model;
    private static boolean rooted = false;
    private static String userId;
    private static String city;

    private static char[] logsPrefix;
    /**
     * Full serialized object {"meta":{...}}; gUploadEvent copies it without its outer braces.
     */
    private static char[] metaJson;
    private static String reservedString;

    public static void init(Context context) {
        initDeviceMeta(context);
        initLogsPrefix();
    }

    public static void setUserId(final String uid) {
        userId = uid;
    }

    public static void setCity(final String cityName) {
        city = cityName;
        // Before init there is no meta yet, so the city is only stored and initDeviceMeta adds it
        // later.
        if (null != metaJson) {
            try {
                JSONObject jsonObject = new JSONObject(new String(metaJson));
                JSONObject metaJsonObject = (JSONObject) jsonObject.get("meta");
                // A null or empty city removes the key rather than writing an empty value; the
                // whole array is then replaced, so later uploads carry the change.
                if (!TextUtils.isEmpty(city)) {
                    metaJsonObject.put("city", city);
                } else {
                    metaJsonObject.remove("city");
                }

                metaJson = jsonObject.toString().toCharArray();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setUtdid(String utdis) {
        utdid = utdis;
    }

    public static String getUtdid() {
        return utdid;
    }

    private static void initDeviceMeta(Context context) {
        deviceId = Device.getFoundationDeviceId();
        setUtdid(UTDevice.getUtdid(context));
        osVersion = Device.getOSVersion();
        rom = Rom.getName();
        model = Device.getBrand() + "_" + Device.getModel();
        rooted = Device.rooted();

        JSONObject jsonObject = new JSONObject();
        JSONObject metaJson = new JSONObject();
        try {
            metaJson.put("device_id", deviceId);
            if (!TextUtils.isEmpty(city)) {
                metaJson.put("city", city);
            }
            metaJson.put("utdid", utdid);
            metaJson.put("os", "Android");
            metaJson.put("os_version", osVersion);
            metaJson.put("rom", rom);
            metaJson.put("model", model);

            jsonObject.put("meta", metaJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigned even if a put failed, so the meta then holds only the fields written before the
        // exception.
        ApmParseDataHelper.metaJson = jsonObject.toString().toCharArray();
    }

    private static void initLogsPrefix() {
        logsPrefix = "\"logs\":[".toCharArray();
    }

    public static String gCacheEvent(final String logName, final String logRange, final String type, int logID, final HashMap<String, Object> options) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("bundle_version", Application.getVersionName());
        event.put("type", type);//事件类型
        event.put("log_id", logID);

        if (!TextUtils.isEmpty(userId)) {
            event.put("user_id", userId);
        }
        if (!TextUtils.isEmpty(logName)) {
            event.put("sdk_id", logName);
        }

        if (!TextUtils.isEmpty(logRange)) {
            event.put("sdk_version", logRange);
        }

        // A caller-supplied timestamp is used only when it is a Long; an Integer or String value
        // falls through to the current time and stays inside params.
        final Object timestamp = options.get("timestamp");//存在携带时间戳的情况
        if (timestamp instanceof Long) {
            event.put("timestamp", timestamp);
            // Removing it changes the caller's map, so the timestamp shows at the top level but
            // not again inside params.
            options.remove("timestamp");
        } else {
            //默认的时间戳
            event.put("timestamp", System.currentTimeMillis());
        }

        event.put("params", options);

        String ret = null;
        try {
            JSONObject eventJson = new JSONObject(event);//生成事件json
            ret = eventJson.toString();
            // The trailing comma lets entries be appended back to back, and gUploadEvent turns the
            // last one into the closing bracket; on failure the method returns null.
            ret += ",";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 将缓存的日志和meta拼接成上传用的json字符串
     */
    public static String gUploadEvent(char[] logstring) {
        String ret = null;
        try {
            int logLength = logstring.length;
            // Changes the caller's array: its last char must be the trailing comma from
            // gCacheEvent, and an empty array throws, is caught and yields null.
            logstring[logLength - 1] = ']';//缓存中最后会存放一个","，在打印日志是幅值为"]"
            //{ logs:["",""] meta:""}
            char[] logsJson = new char[1 + logsPrefix.length + logLength + 1 + (metaJson.length - 2) + 1];
            // Buffer size is brace + prefix + logs + comma + meta without its braces + brace; e.g.
            // logs {a}, (4 chars) with meta {"meta":{}} (11 chars) gives 1+8+4+1+9+1 = 24 chars:
            // {"logs":[{a}],"meta":{}}.
            int index = 0;
            logsJson[index++] = '{';
            System.arraycopy(logsPrefix, 0, logsJson, index, logsPrefix.length);
            index += logsPrefix.length;
            System.arraycopy(logstring, 0, logsJson, index, logLength);
            index += logLength;
            logsJson[index++] = ',';
            int metaLength = metaJson.length - 2;
            // Starting at index 1 with length minus 2 skips the outer braces, so only "meta":{...}
            // is copied.
            System.arraycopy(metaJson, 1, logsJson, index, metaLength);
            index += metaLength;
            logsJson[index] = '}';

            ret = String.valueOf(logsJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static void printLogIds(char[] logstring) {
        // Works on a copy, so unlike gUploadEvent the caller's array keeps its trailing comma.
        char[] temp = Arrays.copyOf(logstring, logstring.length);
        temp[logstring.length - 1] = ']';//缓存中最后会存放一个","，在打印日志是幅值为"]"
        String logString = String.valueOf(temp);
        // The meta is not appended here; each parsed entry's log_id is printed through ALog.debug,
        // and on a parse error the raw text is printed instead.
        String logjson = "{" + String.valueOf(logsPrefix) + logString + "}";
        try {
            JSONObject jsonObject = new JSONObject(logjson);
            JSONArray logJsonArray = (JSONArray) jsonObject.get("logs");
            if (null != logJsonArray) {
                for (int i = 0; i < logJsonArray.length(); i++) {
                    JSONObject logObject = (JSONObject) logJsonArray.get(i);
                    ALog.debug("log_id:" + logObject.getString("log_id"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ALog.debug(logjson);
        }
    }

    public static String getCity() {
        return city;
    }
}
