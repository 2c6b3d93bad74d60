/*
 * Sends user-tracking hits through the UT analytics default tracker: click events, a custom
 * exposure hit, custom events, and page properties for activities, fragments and views. Each
 * public sender starts from getCommonProperties, a fresh map of app, device, session and account
 * fields. It then adds spm keys built by standardizeSpm from a caller-given spm string, merges
 * caller properties and hands the result to the tracker. The order of these merges matters,
 * because the later put wins on a shared key.
 */
package me.ele.saas.retail.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.valravel.ebai.login.controller.PassManager;
import com.valravel.ebai.util.AppUtils;
import com.valravel.ebai.util.DeviceUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.model.account.SessionMetaData;

public class UTUtil {

    /**
     * 普通的点击事件，传入页面名，如 Page_CheckImage / Page_Orderlist
     *
     * @param page
     */
    public static void sendControlEvent(String page, String event) {
        // Page and control name come straight from the arguments, and this overload adds no spm.
        UTHitBuilders.UTControlHitBuilder utControlHitBuilder = new UTHitBuilders.UTControlHitBuilder(page, event);
        Map<String, String> commonMap = getCommonProperties();
        if (commonMap.size() > 0) {
            utControlHitBuilder.setProperties(commonMap);
        }
        // 构建完成
        UTAnalytics.getInstance().getDefaultTracker().send(utControlHitBuilder.build());
    }

    public static void sendExposureEvent(String page, String event, String spmc, Map<String, String> pMap) {
        Map<String, String> commonMap = getCommonProperties();
        String arg = page + "_" + event;
        // Passes 2201 together with arg, the page and event joined by an underscore; for example,
        // Page_Order and Show give Page_Order_Show. The other three arguments are null.
        UTOriginalCustomHitBuilder utHintBuilder = new UTOriginalCustomHitBuilder(page, 2201, arg, null, null, null);
        if (!TextUtils.isEmpty(spmc)) {
            spmc = standardizeSpm(spmc);
            commonMap.put("spm-cnt", spmc);
            commonMap.put("spm", spmc);
        }
        // pMap is merged after the spm keys, so a caller-supplied spm or spm-cnt replaces the
        // standardized one. pMap must be non-null, because HashMap.putAll dereferences it.
        commonMap.putAll(pMap);
        utHintBuilder.setProperties(commonMap);
        UTAnalytics.getInstance().getDefaultTracker().send(utHintBuilder.build());
    }

    /**
     * 普通的点击事件，传入页面名，如 Page_CheckImage / Page_Orderlist
     *
     * @param page
     */
    public static void sendControlEvent(String page, String event, Map<String, String> pMap) {
        // Delegates with a null spm, so only common properties and pMap are attached.
        sendControlEventInPage(page, event, null, pMap);
    }

    /**
     * 普通的点击事件，传入页面名，如 Page_CheckImage / Page_Orderlist
     *
     * @param page
     */
    public static void sendControlEvent(String page, String event, String spmc, Map<String, String> pMap) {
        UTHitBuilders.UTControlHitBuilder utControlHitBuilder = new UTHitBuilders.UTControlHitBuilder(page, event);
        Map<String, String> commonMap = getCommonProperties();
        // Here pMap goes in before the spm keys, the reverse of sendControlEventInPage, so a
        // non-empty spmc overrides any spm entries in pMap.
        commonMap.putAll(pMap);
        if (!TextUtils.isEmpty(spmc)) {
            spmc = standardizeSpm(spmc);
            commonMap.put("spm-cnt", spmc);
            commonMap.put("spm", spmc);
        }
        if (commonMap.size() > 0) {
            utControlHitBuilder.setProperties(commonMap);
        }
        // 构建完成
        UTAnalytics.getInstance().getDefaultTracker().send(utControlHitBuilder.build());
    }

    /**
     * 普通的点击事件，传入控件名，如 Button_Yes
     *
     * @param page
     * @param control
     */
    public static void sendControlEventInPage(String page, String control, String spmc) {
        UTHitBuilders.UTControlHitBuilder utControlHitBuilder = new UTHitBuilders.UTControlHitBuilder(page, control);
        Map<String, String> commonMap = getCommonProperties();
        // TextUtils.isEmpty is true for both null and empty, so in those cases no spm keys are
        // written.
        if (!TextUtils.isEmpty(spmc)) {
            spmc = standardizeSpm(spmc);
            commonMap.put("spm-cnt", spmc);
            commonMap.put("spm", spmc);
        }
        if (commonMap.size() > 0) {
            utControlHitBuilder.setProperties(commonMap);
        }
        // 构建完成
        UTAnalytics.getInstance().getDefaultTracker().send(utControlHitBuilder.build());
    }

    public static void sendControlEventInPage(String page, String control, String spmc, Map<String, String> pMap) {
        UTHitBuilders.UTControlHitBuilder utControlHitBuilder = new UTHitBuilders.UTControlHitBuilder(page, control);
        Map<String, String> commonMap = getCommonProperties();
        if (!TextUtils.isEmpty(spmc)) {
            spmc = standardizeSpm(spmc);
            commonMap.put("spm-cnt", spmc);
            commonMap.put("spm", spmc);
        }
        commonMap.putAll(pMap);
        if (commonMap.size() > 0) {
            utControlHitBuilder.setProperties(commonMap);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(utControlHitBuilder.build());
    }

    public static void spmCustom(String page, String arg, String spmc, Map<String, String> pMap) {
        Map<String, String> commonMap = getCommonProperties();
        String control = page + "_" + arg;
        // Properties are applied through the builder first, and the spm keys and pMap are written
        // into the built map afterwards, so pMap wins over both.
        Map<String, String> controlMap = new UTHitBuilders.UTCustomHitBuilder(control)
                .setEventPage(page)
                .setProperties(commonMap).build();
        // standardizeSpm returns null or empty input unchanged, and the check below then skips it.
        String standardizeSpm = standardizeSpm(spmc);
        if (!TextUtils.isEmpty(standardizeSpm)) {
            controlMap.put("spm-cnt", standardizeSpm);
            controlMap.put("spm", standardizeSpm);
        }
        // A null pMap is tolerated here, unlike the overloads that call putAll directly.
        if (pMap != null) {
            controlMap.putAll(pMap);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(controlMap);
    }

    /**
     * 对Activity 设置打点信息，会自动判断之前的ACTIVITY，进行PageAppear判断
     *
     * @param activity
     * @param page
     * @param event
     */
    public static void sendActivityComPageProperties(Activity activity, String page, String event) {
        Map<String, String> propertyMap = new HashMap<>();
        if (!TextUtils.isEmpty(event)) {
            event = standardizeSpm(event);
            propertyMap.put("spm-cnt", event);
            propertyMap.put("spm", event);
        }
        // Common properties are merged after the spm keys, so on a shared key the common value
        // wins.
        propertyMap.putAll(getCommonProperties());
        // The page is opened on the tracker first, and its properties are then updated for the
        // same activity.
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity, page);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, propertyMap);
    }

    /**
     * 对Activity 设置打点信息，会自动判断之前的ACTIVITY，进行PageAppear判断
     *
     * @param activity
     * @param page
     * @param event
     */
    public static void sendActivityComPageProperties(Activity activity, String page, String event, Map<String, String> pMap) {
        Map<String, String> propertyMap = new HashMap<>();
        if (!TextUtils.isEmpty(event)) {
            String standardizeSpm = standardizeSpm(event);
            propertyMap.put("spm-cnt", standardizeSpm);
            // This overload stores the spm under spm-url instead of spm, alongside spm-cnt.
            propertyMap.put("spm-url", standardizeSpm);
        }
        propertyMap.putAll(getCommonProperties());
        propertyMap.putAll(pMap);
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity, page);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, propertyMap);
        // The page name is set explicitly after the properties, and the same map is also passed to
        // updateNextPageProperties for the page that follows.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, page);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(propertyMap);
    }

    /**
     * 对Fragment 设置打点信息，会自动判断之前的ACTIVITY，进行PageAppear判断
     *
     * @param activity
     * @param page
     * @param event
     */
    public static void sendFragmentComPageProperties(Activity activity, String page, String event) {
        Map<String, String> propertyMap = new HashMap<>();
        if (!TextUtils.isEmpty(event)) {
            String standardizeSpm = standardizeSpm(event);
            propertyMap.put("spm-cnt", standardizeSpm);
            propertyMap.put("spm", standardizeSpm);
        }
        propertyMap.putAll(getCommonProperties());
        // Ends whatever page is open on the host activity before opening this page, because the
        // fragment's page is reported against its host activity.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity, page);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, propertyMap);
    }

    /**
     * 对Fragment 设置打点信息，会自动判断之前的ACTIVITY，进行PageAppear判断
     *
     * @param activity
     * @param page
     * @param event
     */
    public static void sendFragmentComPageProperties(Activity activity, String page, String event, Map<String, String> pMap) {
        Map<String, String> propertyMap = new HashMap<>();
        if (!TextUtils.isEmpty(event)) {
            event = standardizeSpm(event);
            // Only spm-cnt is written in this overload.
            propertyMap.put("spm-cnt", event);
        }
        propertyMap.putAll(getCommonProperties());
        propertyMap.putAll(pMap);
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity, page);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, propertyMap);
    }

    /**
     * param参数 的打点，会带上基础参数 如username等
     *
     * @param view
     * @param action
     * @param event
     * @param map
     */
    public static void sendViewComPageProperties(View view, String action, String event, Map<String, String> map) {
        Map<String, String> propertyMap = new HashMap<>();
        propertyMap.putAll(getCommonProperties());
        // Caller entries go in last and override common ones, and map must be non-null.
        propertyMap.putAll(map);
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, action, event, propertyMap);
    }

    /**
     * param参数 的打点，会带上基础参数 如username等
     *
     * @param view
     * @param action
     * @param event
     */
    public static void sendViewComPageProperties(View view, String action, String event) {
        Map<String, String> propertyMap = new HashMap<>();
        propertyMap.putAll(getCommonProperties());
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, action, event, propertyMap);
    }

    /**
     * Copies the string map into an Object-valued map, and null or empty input returns null
     * instead of an empty map.
     */
    private static Map<String, Object> toObjectMap(Map<String, String> header) {
        if (header == null || header.size() == 0) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, String> entry : header.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    /**
     * 标准化spm 至4段
     *
     * @param spm
     * @return
     */
    public static String standardizeSpm(String spm) {
        if (!TextUtils.isEmpty(spm)) {
            // split drops trailing empty strings, so "a.b." yields two segments and becomes
            // "a.b..0.0".
            String[] split = spm.split("\\.");
            if (split.length != 4) {
                // Three segments repeat the third, so "a.b.c" becomes "a.b.c.c". Two segments get
                // ".0.0", so "a.b" becomes "a.b.0.0". One segment, or five or more, are returned
                // unchanged.
                if (split.length == 3) {
                    spm = spm + "." + split[2];
                } else if (split.length == 2) {
                    spm = spm + ".0.0";
                }
            }
        }
        return spm;
    }

    private static Map<String, String> getCommonProperties() {
        // A new map is built on every call, so callers may add keys without affecting other hits.
        Map<String, String> controlProperties = new HashMap<>();
        controlProperties.put("app_version", AppUtils.getVersionName());
        controlProperties.put("device_model", DeviceUtils.getDeviceModel());
        // The time is the default Date.toString text, not epoch milliseconds.
        controlProperties.put("time", String.valueOf(Calendar.getInstance().getTime()));

        SessionMetaData metaData = SessionDataManager.getInstance().getSessionMetaData();
        if (metaData != null) {
            Map<String, String> map = metaData.toMap();
            // merchant_code and loginType are put after toMap, so they hold the metadata's values
            // whatever toMap gave for those keys.
            map.put("merchant_code", metaData.getMerchantCode());
            map.put("loginType", metaData.getType());
            controlProperties.putAll(map);
        }
        // Account fields are written whether or not session metadata exists, and HashMap accepts
        // null values from the session manager.
        controlProperties.put("bucAccount", String.valueOf(PassManager.getInstance().isBucAccount()));
        controlProperties.put("userId", SessionDataManager.getInstance().getUserId());
        controlProperties.put("username", SessionDataManager.getInstance().getUserName());
        controlProperties.put("accountId", SessionDataManager.getInstance().getAccountId());
        return controlProperties;
    }
}
