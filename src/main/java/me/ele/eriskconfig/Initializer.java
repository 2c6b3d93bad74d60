/*
 * Builder for the settings a Config needs: context, appId and version, endpoint, debug flag,
 * encryption switch and key, device id, default config and an HTTP client. newInstance fills appId
 * and version from the package's own info. Each setter returns this for chaining, and the getters
 * supply defaults such as the PRODUCTION endpoint and a lazily built client.
 */
package me.ele.eriskconfig;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

// 用于管理配置初始化的时候的参数
public class Initializer {

    private boolean debug;
    private boolean isEncrypt;//是否加密
    private String key;//加密密钥
    private String defaultConfig;
    private EndPoint endPoint;
    private String appId;
    private Context context;
    private String appVersion;
    private String deviceId;
    private OkHttpClient okHttpClient;

    private Initializer(Context context) {
        if (context == null) {
            throw new RuntimeException("Context must not be null");
        }
        // Only the application context is kept, and Config later casts it to Application.
        this.context = context.getApplicationContext();
        // Example: package "com.shop" at version "2.3" gives appId "com.shop" and appVersion "2.3"
        // until appId() overrides them.
        Pair<String, String> appInfo = getAppInfo(context);
        appId = appInfo.first;
        appVersion = appInfo.second;
        // Left as a Java null, so getUserAgent uses the id passed in unless deviceId() sets one.
        deviceId = null;
        key = "AES_KEY_PLACEHOLDER";
        isEncrypt = false;
    }

    /**
     * When true, Config decrypts every body with getKey() before parsing, the default config
     * included.
     */
    public Initializer isEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
        return this;
    }

    public boolean getEncryptStatus() {
        return this.isEncrypt;
    }

    public String getKey() {
        return this.key;
    }

    public Initializer key(String key) {
        this.key = key;
        return this;
    }

    //application id
    public Initializer appId(String appId, String appVersion) {
        this.appId = appId;
        this.appVersion = appVersion;
        return this;
    }

    public static Initializer newInstance(Context context) {
        return new Initializer(context);
    }

    public Initializer deviceId(String id) {
        deviceId = id;
        return this;
    }

    //请求失败时使用的默认配置
    public Initializer DefaultConfig(String configString) {
        defaultConfig = configString;
        return this;
    }

    public String getDefaultConfig() {
        return defaultConfig;
    }

    public Initializer debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public Initializer endPoint(EndPoint endPoint) {
        this.endPoint = endPoint;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public EndPoint getEndPoint() {
        // A missing endpoint becomes PRODUCTION and is stored, so later calls return the same
        // value.
        if (endPoint == null) {
            endPoint = EndPoint.PRODUCTION;
        }
        return endPoint;
    }
    //绑定的application id
    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public File getCacheDir() {
        Context appContext = context.getApplicationContext();
        return appContext.getCacheDir();
    }

    public String getAppVersion() {
        return appVersion;
    }

    String getUserAgent(String newDeviceId) {
        String version = getAppVersion();
        // A device id set through deviceId() wins over the one Config passes in from
        // ERiskConfig.setDeviceId.
        String id = deviceId == null ? newDeviceId : deviceId;
        return removeIllegalChar(UserAgent.get(version, id));
    }

    OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // Built once and reused, with a 1 MiB (1024 * 1024 = 1,048,576 bytes) HTTP cache in
            // the "econfig_cache" folder of the cache directory.
            okHttpClient = new OkHttpClient.Builder().cache(
                    new Cache(new File(context.getCacheDir(), "econfig_cache"), 1024 * 1024)
            ).build();
        }
        return okHttpClient;
    }

    public static String removeIllegalChar(String s) {
        if (!TextUtils.isEmpty(s)) {
            // Keeps only printable ASCII, 0x20 through 0x7E, so tabs, newlines and non-ASCII
            // letters such as "é" are dropped. A null or empty input is returned as is.
            return s.replaceAll("[^\\x20-\\x7e]", "");
        } else {
            return s;
        }
    }
    //获取包名与版本号
    private static Pair<String, String> getAppInfo(Context context) {
        String versionName = "";
        String packageName = "";

        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            packageName = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The fallback applies only when the package info held nulls. After NameNotFoundException
        // both values stay "", so appId and version become empty strings.
        if (packageName == null || versionName == null) {
            packageName = "dummy";
            versionName = "0.0.0";
        }
        return new Pair<>(packageName, versionName);
    }

}
