/*
 * Passes the openMapNavigation call from a page to the app's map navigation, which opens on the
 * current top activity. Other actions are returned as unhandled.
 */
package me.ele.saas.retail.web.plugin;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import me.ele.saas.retail.global.AppLifecycleCallback;
import me.ele.saas.retail.utils.MapHelper;

import org.json.JSONObject;

public class AoXiang extends WVApiPlugin {

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        if ("openMapNavigation".equals(action)) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject json = new JSONObject(params);
                    // optDouble yields NaN for a missing or non-numeric key, and that value is
                    // passed on unchanged.
                    double latitude = json.optDouble("latitude");
                    double longitude = json.optDouble("longitude");
                    String address = json.optString("address");
                    Activity activity = AppLifecycleCallback.get().topActivity();
                    // With no activity in front, navigation is silently skipped.
                    if (activity != null) {
                        MapHelper.showNavigation(activity, new LatLng(latitude, longitude), address);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Success is reported whether or not the params parsed or navigation opened.
            WVResult result = new WVResult();
            result.addData("success", true);
            callback.success(result);
            return true;
        }
        // False tells the bridge that this plugin has no such action.
        return false;
    }
}
