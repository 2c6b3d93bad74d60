/*
 * Holds the SDK's fixed identity constants and uses one private SharedPreferences file as a string
 * key-value store. get and save both throw IllegalArgumentException unless HostApplication has
 * been initialised. After that check, any failure is logged and swallowed, so callers see null
 * from get or a silent no-op from save. The KEY_ constants name stored entries, such as the cache
 * rule JSON and its expiry time that the consult code saves and reloads.
 */
package com.alipay.scansdk.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.scansdk.config.ProductConfig;

public class SDKSettingsConfig {
    private static final String logTag = SDKSettingsConfig.class.getSimpleName();
    /**
     * scan sdk 的版本号
     */
    public static final String SDK_VERSION = "1.0.0";

    public static final String SDK_PRODUCT_SCENE = "alipay_scan_sdk";

    /**
     * product id
     */
    public static final String SDK_PRODUCT_ID = ProductConfig.SDK_PRODUCT_ID;
    public static final String RPC_OPERATION_TYPE = "alipay.mobilecodec.consultRoute.json";

    /**
     * Every read and write in this class goes to this one preferences file, so renaming it leaves
     * all previously stored values unreachable.
     */
    private static final String prefsName = "alipay_scan_sdk_230512";

    public static final String KEY_CACHES_REGEX = "caches_regex";
    public static final String KEY_CACHES_EXPIRE_TIME = "caches_expire_time";

    public static final String KEY_CLIENT_ID = "client_id";

    public static final String KEY_UTDID = "utdid";

    /**
     * Returns the stored string, or null when the key is empty, was never saved, or the read
     * throws.
     */
    public static String get(String key) {
        if (HostApplication.getInstance() == null) {
            throw new IllegalArgumentException("HostApplication is not Init");
        }

        String value = null;
        try {
            if (!TextUtils.isEmpty(key)) {
                SharedPreferences sp = HostApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                if (sp != null) {
                    value = sp.getString(key, null);
                }
            }
        } catch (Throwable t) {
            AlipayScanSdkLogger.e(logTag, "get error:" + t.getMessage());
        }
        return value;

    }

    /**
     * Writes asynchronously with apply(); a null data value removes the key, as SharedPreferences
     * defines, and an empty key is silently ignored.
     */
    public static void save(String key, String data) {
        if (HostApplication.getInstance() == null) {
            throw new IllegalArgumentException("HostApplication is not Init");
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            SharedPreferences sp = HostApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, data);
                editor.apply();
            }
        } catch (Throwable t) {
            AlipayScanSdkLogger.e(logTag, "save error:" + t.getMessage());
        }
    }
}
