/*
 * Static helpers for the web layer: reads from a JSONObject that tolerate null, a check that an
 * Intent resolves to at least one activity, and builders for {"status": 1} and {"status": 0}
 * result objects, plus a request code and two string markers.
 */
package com.valravel.ebai.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class WebViewUtils {

    //to h5 requestCode
    public static final int TO_WEBVIEW_REQUEST = 522;
    //跳转页面标识
    public static final String START_ACTIVITY_FOR_RESULT_CODE = "1";
    //修改原生页面的指定可见元素回调
    public static final String CHANGE_PAGE_FOR_RESULT = "setResult";

    /**
     * 取出json中数据
     *
     * @param json
     * @param key
     * @return
     */
    public static String getValue(JSONObject json, String key) {
        // A null object or an empty key gives "". optString also yields "" when the key is absent,
        // so callers never get null from this method.
        if (json == null || TextUtils.isEmpty(key))
            return "";
        return json.optString(key);
    }

    /**
     * 取出json中对应数据
     *
     * @param json
     * @param key
     * @return
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key))
            return null;
        try {
            // getJSONObject throws when the key is missing or its value is not an object. Both
            // cases return null below.
            json = json.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    //判断当前Intent是否有可响应的Activity
    public static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        // True when at least one activity can handle the intent, so callers can check before
        // starting it.
        return resInfo.size() > 0;
    }

    /**
     * 构建结果返回
     *
     * @return
     */
    public static JSONObject getSuccessResult() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", 1);
        } catch (Exception e) {

        }
        // The result is always an object with only "status" set to 1. getFailureResult builds the
        // same shape with 0.
        return json;
    }

    public static JSONObject getFailureResult() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", 0);
        } catch (Exception e) {

        }
        return json;
    }


}
