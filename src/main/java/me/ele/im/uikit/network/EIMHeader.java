/*
 * Holds the app identity and client details that go on every HTTP request, and flattens them,
 * together with any extra headers, into one name-to-value map. Callers set the fields and add
 * extras, then call buildHeaderResult, which writes its fixed keys last.
 */
package me.ele.im.uikit.network;

import android.text.TextUtils;

import java.util.HashMap;

import me.ele.im.base.EIMClient;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.user.EIMUserId;

public class EIMHeader {

    private String app;

    private String userId;

    private String appVersion;

    private String phoneType = "ANDROID";

    private String ip;

    private String geo;

    public String getUserId() {
        return userId;
    }

    public String getApp() {
        return app;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPhoneType() {
        return phoneType;
    }

    /**
     * Holds the extra headers added by addHeader. buildHeaderResult writes its fixed keys into
     * this same map and returns it.
     */
    private HashMap<String, String> extraHeader = new HashMap<>();

    public EIMHeader(String app, String userId, String appVersion) {
        this.app = app;
        this.userId = userId;
        this.appVersion = appVersion;
    }

    /**
     * Leaves userId as the empty string rather than null.
     */
    public EIMHeader(String app, String appVersion) {
        this(app, "", appVersion);
    }

    public EIMHeader addHeader(String name, String value) {
        // Null or empty names are dropped. A null value is still stored, and a repeated name
        // replaces the earlier value.
        if (!TextUtils.isEmpty(name)) {
            extraHeader.put(name, value);
        }
        return this;
    }

    /**
     * Any Throwable raised while reading the current IM user is swallowed and yields "", and so
     * does a missing user.
     */
    public static String getImPaaSUserId() {
        EIMUserId userId = null;
        try {
            userId = EIMClient.getCurrentIM2UserId();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return userId != null ? userId.uid : "";
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    /**
     * Fixed keys overwrite extras of the same name, so addHeader("app", "x") is replaced by
     * getApp(). Geo and ip stay null unless they were set, and sessionId is read from the current
     * conversation on each call, so every call refreshes these entries in the shared map.
     */
    public HashMap<String, String> buildHeaderResult() {
        if (extraHeader == null) extraHeader = new HashMap<>();
        extraHeader.put("geo", getGeo());
        extraHeader.put("ip", getIp());
        extraHeader.put("imPaaSUserId", getImPaaSUserId());
        extraHeader.put("userId", getUserId());
        extraHeader.put("app", getApp());
        extraHeader.put("appVersion", getAppVersion());
        extraHeader.put("sessionId", EIMConvManager.getInstance().getCid());
        extraHeader.put("phoneType", phoneType);
        return extraHeader;
    }
}
