/*
 * Rewrites the parameters of the Mist node action named "sendPizzaDemo". A Map or List argument is
 * first wrapped as a fastjson object or array. Then, in an object, the "data" entry is turned into
 * a JSON string and the "header" entry into a parsed JSON object.
 */
package me.ele.saas.retail.im.mist.action;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrezo.android.mist.flex.action.CallbackableNodeAction;
import com.lorrezo.android.mist.flex.action.NodeActionCallback;
import com.lorrezo.android.mist.flex.event.NodeEvent;

import java.util.List;
import java.util.Map;

/**
 * Custom Mist action: normalizes the "data" and "header" entries of the action parameters.
 */
public class MistAction extends CallbackableNodeAction {
    public static final String TAG = MistAction.class.getSimpleName();

    @Override
    public void invoke(NodeEvent source, String name, Object params, NodeActionCallback callback) {
        Log.e(TAG, "invoke: sendPizzaDemo");

        // A JSONObject is itself a Map, so it is wrapped again here; if wrapping throws, params
        // keeps its original value.
        if (params != null) {
            try {
                if (params instanceof Map) {
                    params = new JSONObject((Map) params);
                } else if (params instanceof List) {
                    params = new JSONArray((List) params);
                }
            } catch (Throwable e) {
            }
        }
        if (params instanceof JSONObject) {
            JSONObject paramJson = (JSONObject) params;
            Object dataObj = paramJson.get("data");
            // Only a Map is serialized, e.g. {"id":5} becomes the string "{\"id\":5}"; a string or
            // any other value is left as it is.
            if (dataObj instanceof Map) {
                String dataJson = JSON.toJSONString(dataObj);
                paramJson.put("data", dataJson);
                Log.e(TAG, "dataJson: " + dataJson);
            }
            // A header given as a Map is serialized and parsed back, and a String is parsed
            // directly, so both end as a JSONObject; null, empty or other types leave "header"
            // unchanged.
            String headerJson = null;
            Object headerObj = paramJson.get("header");
            if (headerObj instanceof Map) {
                headerJson = JSON.toJSONString(headerObj);
            } else if (headerObj instanceof String) {
                headerJson = (String) headerObj;
            }
            if (!TextUtils.isEmpty(headerJson)) {
                paramJson.put("header", JSON.parseObject(headerJson));
                Log.e(TAG, "headerJSON: " + headerJson);
            }
        }
    }

    @Override
    public String name() {
        return "sendPizzaDemo";
    }
}
