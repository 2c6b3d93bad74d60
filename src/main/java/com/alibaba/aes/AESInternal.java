/*
 * Central singleton of the SDK: it holds the Application, the global switches for automatic
 * page-view, leave and auto-log tracking, and turns page views, leaves, events and auto-log clicks
 * into one encoded record. Each send method fills a parameter map with a type and its fields.
 * sendUt then stamps the map, merges the page's own properties, wraps it with config and SDK
 * fields under msg and pv_id, and hands a gmkey/gokey map to UTHelper.aesSend. Page objects come
 * from AESPageCache, keyed by getPageKey, and their per-page auto flags are toggled here.
 * registerAutoPv or registerAutoLog sets the Application, and the first one given is kept.
 */
package com.alibaba.aes;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.aes.autolog.AppStateManager;
import com.alibaba.aes.autolog.WindVaneExtend;
import com.alibaba.aes.autolog.fragment.FragmentTrackHelper;
import com.alibaba.aes.autolog.fragment.FragmentViewScreenCallbacks;
import com.alibaba.aes.log.AESLog;
import com.alibaba.fastjson.JSON;
import com.ut.mini.IUTPageTrack;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class AESInternal {
    private static final String TAG = "AESInternal";

    /**
     * Built lazily through the holder class, so the constructor, and with it the WindVane
     * registration, runs once, on the first call.
     */
    public static AESInternal instance() {
        return AESInternal.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final AESInternal instance = new AESInternal();
    }

    private AESInternal() {
        WindVaneExtend.registerWindvane();
    }

    /**
     * These defaults are copied into each AESPageObject when the cache creates it, so changing
     * them later leaves existing page objects as they are.
     */
    boolean autoPV = true;

    boolean autoLeave = true;

    Application app;

    Map<String, String> sConfig = new HashMap<>();

    private boolean autoLog = false;

    /**
     * Auto Log Assist, set by registerAutoLog.
     */
    private boolean autoLogAssist;

    private boolean visualizedEnabled;

    private boolean heatMapEnabled;


    private AESLifeCycleCallback lifeCycleCallback = null;

    public void registerAutoPv(Application app) {
        // A later call keeps the Application from the first call, and the listener below is added
        // at most once, tracked by lifeCycleCallback.
        if (this.app != null) {
            AESLog.w(TAG, "app has initialized");
        } else {
            this.app = app;
        }
        if (lifeCycleCallback != null) {
            AESLog.w(TAG, "aesLifeCycleCallback has initialized");
            return;
        }
        lifeCycleCallback = new AESLifeCycleCallback();
        // Needs a non-null Application from this call or an earlier one, or this throws.
        this.app.registerActivityLifecycleCallbacks(lifeCycleCallback);
    }

    public void registerAutoLog(Application application) {
        registerAutoLog(application, false);
    }

    public void registerAutoLog(Application application, boolean autoLogAssist) {
        autoLog = true;
        if (this.app != null) {
            AESLog.w(TAG, "app has initialized");
        } else {
            this.app = application;
        }
        if (autoLogAssist) {
            this.autoLogAssist = true;
        } else {
            this.autoLogAssist = false;
        }
        // Each call registers these again, because only registerAutoPv checks for an earlier
        // registration.
        app.registerActivityLifecycleCallbacks(AppStateManager.getInstance());
        FragmentTrackHelper.addFragmentCallbacks(new FragmentViewScreenCallbacks());

    }

    public void deInit() {
        // Does nothing when no Application is set.
        if (app != null) {
            if (lifeCycleCallback != null) {
                app.unregisterActivityLifecycleCallbacks(lifeCycleCallback);
            }
            app = null;
        }
    }

    /**
     * Page-view and leave records differ only in type, and p2 carries the referring page from
     * resolveReferPage.
     */
    void sendPv(AESPageObject aesPageObject, AESPageObject referObject) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "pv");
        params.put("p1", "false");
        params.put("p2", resolveReferPage(aesPageObject, referObject));
        sendUt(aesPageObject, params);
    }

    void sendLeave(AESPageObject aesPageObject, AESPageObject referObject) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "leave");
        params.put("p1", "false");
        params.put("p2", resolveReferPage(aesPageObject, referObject));
        sendUt(aesPageObject, params);
    }

    private String resolveReferPage(AESPageObject aesPageObject, AESPageObject referObject) {
        // The page's own getReferPage wins when the page is still alive, implements IUTPageTrack
        // and returns non-empty text. Otherwise the referring page object's pageId is used, or an
        // empty string when there is none.
        if (aesPageObject.pageRef != null && aesPageObject.pageRef.get() != null && aesPageObject.pageRef.get() instanceof IUTPageTrack) {
            IUTPageTrack iutPageTrack = (IUTPageTrack) aesPageObject.pageRef.get();
            String referPage = iutPageTrack.getReferPage();
            if (!TextUtils.isEmpty(referPage)) {
                return referPage;
            }
        }

        return referObject != null ? referObject.pageId : "";
    }

    void clearAutoPV(Object pageTrack) {
        // The flag lives on the page object, so it affects that page only. A page not yet cached
        // is first created with the global defaults and then overridden; only a null page yields
        // null here.
        AESPageObject aesPageObject = AESPageCache.instance().getOrCreatePageObject(pageTrack);
        if (aesPageObject != null) {
            aesPageObject.isAutoPV = false;
        }
    }

    void enableAutoPV(Object pageTrack) {
        AESPageObject aesPageObject = AESPageCache.instance().getOrCreatePageObject(pageTrack);
        if (aesPageObject != null) {
            aesPageObject.isAutoPV = true;
        }
    }

    void clearAutoLeave(Object pageTrack) {
        AESPageObject aesPageObject = AESPageCache.instance().getOrCreatePageObject(pageTrack);
        if (aesPageObject != null) {
            aesPageObject.isAutoLeave = false;
        }
    }

    void enableAutoLeave(Object pageTrack) {
        AESPageObject aesPageObject = AESPageCache.instance().getOrCreatePageObject(pageTrack);
        if (aesPageObject != null) {
            aesPageObject.isAutoLeave = true;
        }
    }

    void sendEvent(AESPageObject aesPageObject, String feature, String text, Map<String, String> params) {
        if (aesPageObject == null) {
            AESLog.e(TAG, "page is null, please call switch before sendEvent");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("p1", feature);
        map.put("p4", text);
        map.put("type", "event");
        // Caller params are merged last, so they can replace p1, p4 or type.
        if (params != null) {
            map.putAll(params);
        }
        sendUt(aesPageObject, map);
    }

    void sendAutoLogEvent(AESPageObject aesPageObject, String feature, String text, String xpath, Map<String, String> params) {
        if (aesPageObject == null) {
            AESLog.e(TAG, "page is null, please call switch before sendEvent");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", "autolog");
        map.put("feature", feature);
        map.put("text", text);
        map.put("xpath", xpath);

        map.put("logtype", "CLK");

        // Merged last, so caller params can replace any field above, including logtype.
        if (params != null) {
            map.putAll(params);
        }
        sendUt(aesPageObject, map);
    }

    void sendUt(AESPageObject aesPageObject, Map<String, String> params) {
        if (aesPageObject == null || params == null) {
            AESLog.e(TAG, "pageObject or params is null!");
            return;
        }

        // Writes into the caller's map in place, so the caller sees ts and any merged page
        // properties afterwards.
        params.put("ts", String.valueOf(System.currentTimeMillis()));


        if (aesPageObject.pageRef != null && aesPageObject.pageRef.get() != null && aesPageObject.pageRef.get() instanceof IUTPageTrack) {
            IUTPageTrack iutPageTrack = (IUTPageTrack) aesPageObject.pageRef.get();
            // An exception from the page's getPageProperties is printed, and the record is still
            // sent without those properties.
            try {
                Map<String, String> properties = iutPageTrack.getPageProperties();
                if (properties != null) {
                    // Merged after the fixed fields, so a page property with the same key, such as
                    // type or ts, replaces them.
                    params.putAll(properties);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Built after the page properties are merged, so they go out in the payload.
        String msg = buildQuery(params, true);

        Map<String, String> commons = buildBaseParams();
        Map<String, String> baseParams = new HashMap<>(commons);
        baseParams.put("msg", msg);
        // pv_id is empty while the page has no pvId yet, because urlEncode maps null to an empty
        // string.
        baseParams.put("pv_id", urlEncode(aesPageObject.pvId));
        Map<String, String> map = new HashMap<>();
        map.put("gmkey", "EXP");
        // Values are encoded again at each layer. For example, a space in an event value becomes +
        // inside msg, then %2B once msg is a value here, then %252B after the whole query is
        // encoded.
        map.put("gokey", urlEncode(buildQuery(baseParams, true)));

        // Debug output shows the inner fields before encoding. A serialization failure is printed
        // and does not stop the send.
        if (AES.DEBUG) {
            try {
                AESLog.d(TAG, "aem send:" + aesPageObject.pageId + "," + JSON.toJSON(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The record is attributed to the page's pageId, which for cached pages is the page name.
        UTHelper.aesSend(aesPageObject.pageId, map);
    }

    private Map<String, String> buildBaseParams() {
        // Config entries go in first, so the three fixed fields override any config keys with the
        // same names.
        Map<String, String> commons = new HashMap<>();
        commons.putAll(AES.getConfig());
        commons.put("sdk_version", urlEncode("0.2.0"));
        commons.put("is_top", "true");
        commons.put("visible", "true");
        return commons;
    }

    /**
     * Null and empty both give an empty string. URLEncoder.encode(String) uses the platform
     * default charset and turns spaces into +.
     */
    private static String urlEncode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return URLEncoder.encode(str);
    }

    /**
     * Joins key=value pairs with &, in the map's iteration order, which HashMap leaves
     * unspecified. Keys are never encoded, and with urlEncode a null value becomes empty; for
     * example, {a=x y} gives a=x+y.
     */
    private static String buildQuery(Map<String, String> params, boolean urlEncode) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() != 0) {
                builder.append("&");
            }
            String value = entry.getValue();
            if (urlEncode) {
                value = urlEncode(value);
            }
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Gives the page name followed by the object's hashCode: for example, MainActivity with hash
     * 12345 gives MainActivity12345. Two instances of one class therefore get separate cache
     * entries. Needs a non-null page.
     */
    static String getPageKey(Object pageObject) {
        return getPageName(pageObject) + pageObject.hashCode();
    }

    /**
     * A String is its own name, and an IUTPageTrack supplies its name unless that name is empty.
     * Anything else falls back to the simple class name.
     */
    public static String getPageName(Object pageObject) {
        if (pageObject instanceof String) {
            return (String) pageObject;
        }
        String pageTrackName = null;
        if (pageObject instanceof IUTPageTrack) {
            IUTPageTrack iutPageTrack = (IUTPageTrack) pageObject;
            pageTrackName = iutPageTrack.getPageName();
        }
        return TextUtils.isEmpty(pageTrackName) ? pageObject.getClass().getSimpleName() : pageTrackName;
    }

    public void enableAutoLog() {
        autoLog = true;
    }

    public void clearAutoLog() {
        autoLog = false;
    }


    public boolean isAutoLog() {
        return autoLog;
    }

    public boolean isAutoLogAssist() {
        return autoLogAssist;
    }

    public void setAutoLogAssist(boolean autoLogAssist) {
        this.autoLogAssist = autoLogAssist;
    }

    public boolean isVisualizedAutoTrackEnabled() {
        return visualizedEnabled;
    }

    /**
     * Enables or disables visualized auto track together with the heat map.
     *
     * @param enable new state for both flags
     */
    public void setVisualizedEnabled(boolean enable) {
        visualizedEnabled = enable;
        heatMapEnabled = enable;
    }

    public boolean isHeatMapEnabled() {
        return heatMapEnabled;
    }


    /**
     * Changes only the heat map flag, leaving visualized tracking as it is.
     */
    public void setHeatMapEnabled(boolean heatMapEnabled) {
        this.heatMapEnabled = heatMapEnabled;
    }

    public Application getApp() {
        return app;
    }

    /**
     * Replaces the Application directly, bypassing the first-wins check in the register methods.
     */
    public void setApp(Application app) {
        this.app = app;
    }
}
