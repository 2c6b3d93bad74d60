/*
 * Exposes the privacy center to WindVane JavaScript as the bridge plugin WVElePrivacyCenter.
 * execute dispatches two actions. requestAuthStatus parses a JSON parameter with a types array and
 * replies with one code per type from PrivacyCenterCore. openAuthSettings opens the app's system
 * settings page. Replies go through callbackOnSuccess or callbackOnError, which merge the data
 * with a message and a ret string and convert the map into a WVResult.
 */
package me.ele.privacycheck.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主动拉起隐私设置页面
 *
 */
public class PrivacyCenterPlugin extends WVApiPlugin {

    public static final String METHOD_NAME_REQUEST_STATUS = "requestAuthStatus";
    public static final String METHOD_NAME_OPEN_SETTINGS = "openAuthSettings";

    public static final String RET_FAILED = "HY_FAILED";
    public static final String RET_PARAM_ERR = "HY_PARAM_ERR";
    public static final String RET_SUCCESS = "HY_SUCCESS";

    public static final String TIPS_FAILED = "调用失败";
    public static final String TIPS_PARAM_ERR = "参数异常";
    public static final String TIPS_SUCCESS = "调用成功";
    public static final String TIPS_NOT_SUPPORT = "不支持的类型";

    public static final String KEY_RET = "ret";

    /**
     * A static flag, so repeated init calls skip registering the plugin again once it is set.
     */
    private static final AtomicBoolean hasRegistered = new AtomicBoolean(false);

    public static void register() {
        if (!hasRegistered.get()) {
            WVPluginManager.registerPlugin("WVElePrivacyCenter", PrivacyCenterPlugin.class);
            hasRegistered.set(true);
        }
    }

    @Override
    protected boolean execute(String action, String param, WVCallBackContext cb) {
        // Returns false for any other action, which leaves it unhandled.
        switch (action) {
            case METHOD_NAME_OPEN_SETTINGS:
                openAuthSettings(param, cb);
                return true;
            case METHOD_NAME_REQUEST_STATUS:
                requestAuthStatus(param, cb);
                return true;
            default:
                return false;
        }
    }

    // 查询权限状态
    private void requestAuthStatus(String param, WVCallBackContext cb) {
        JSONObject json = PrivacyCenterUtils.string2Json(param);
        if (json == null) {
            callbackOnError(cb, PrivacyCenterPlugin.RET_PARAM_ERR, PrivacyCenterPlugin.TIPS_PARAM_ERR, null);
            return;
        }

        JSONArray types = json.optJSONArray("types");
        // A missing or empty types array is a parameter error.
        if (types == null || types.length() <= 0) {
            callbackOnError(cb, PrivacyCenterPlugin.RET_PARAM_ERR, PrivacyCenterPlugin.TIPS_PARAM_ERR, null);
            return;
        }

        try {
            // Keys are the type names as sent, so duplicate names collapse into one entry. For
            // example, {"types":["camera","location"]} yields camera and location, each mapped to
            // 1 or -1.
            Map<String, Object> result = new HashMap<String, Object>(2);

            for (int i = 0; i < types.length(); i++) {
                String s = types.optString(i);
                AuthType authType = PrivacyCenterCore.getAuthStatusByStringName(s);
                result.put(s, PrivacyCenterCore.getAuthStatusCodeByEnum(PrivacyCenterCore.requestAuthStatus(mContext, authType)));
            }

            callbackOnSuccess(cb, PrivacyCenterPlugin.RET_SUCCESS, PrivacyCenterPlugin.TIPS_SUCCESS, result);
        } catch (Exception e) {
            callbackOnError(cb, PrivacyCenterPlugin.RET_PARAM_ERR, PrivacyCenterPlugin.TIPS_NOT_SUPPORT, null);
        }
    }

    //跳转权限设置页面
    private void openAuthSettings(String param, WVCallBackContext cb) {
        JSONObject json = PrivacyCenterUtils.string2Json(param);
        // The parameter must parse as JSON, though none of its fields is read.
        if (json == null) {
            callbackOnError(cb, PrivacyCenterPlugin.RET_PARAM_ERR, PrivacyCenterPlugin.TIPS_PARAM_ERR, null);
            return;
        }

        try {
            PrivacyCenterCore.openAuthSettings(mContext);
        } catch (Exception e) {
            // Errors from starting the settings activity are reported as HY_FAILED with the
            // exception message.
            callbackOnError(cb, PrivacyCenterPlugin.RET_FAILED, e.getMessage(), null);
        }
    }

    private WVResult buildWVResultFromMap(Map<String, Object> data) {
        // Without a ret entry there is nothing to label the result, so the generic failure result
        // is returned.
        if (data == null || data.get(KEY_RET) == null) {
            return WVResult.RET_FAIL;
        }
        String ret = (String) data.get(KEY_RET);
        WVResult result = new WVResult(ret);
        // ret becomes the WVResult status, and every other entry, including message, becomes
        // result data.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (!KEY_RET.equals(entry.getKey())) {
                result.addData(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private void callbackOnSuccess(WVCallBackContext cb, String ret, String msg, Map<String, Object> data) {
        Map<String, Object> map = new HashMap<>(2);
        if (data != null) {
            map.putAll(data);
        }
        // message and ret are put after the caller's data, so they replace any entries with those
        // keys; a null cb drops the reply.
        if (!TextUtils.isEmpty(msg)) {
            map.put("message", msg);
        }
        if (!TextUtils.isEmpty(ret)) {
            map.put("ret", ret);
        }
        if (cb != null) {
            cb.success(buildWVResultFromMap(map));
        }
    }

    private void callbackOnError(WVCallBackContext cb, String errorRet, String errorMsg, Map<String, Object> errorData) {
        Map<String, Object> data = new HashMap<>(2);
        if (errorData != null) {
            data.putAll(errorData);
        }
        // The same merge as on success: message and ret override same-named entries in the error
        // data.
        if (!TextUtils.isEmpty(errorMsg)) {
            data.put("message", errorMsg);
        }
        if (!TextUtils.isEmpty(errorRet)) {
            data.put("ret", errorRet);
        }
        if (cb != null) {
            cb.error(buildWVResultFromMap(data));
        }
    }
}
