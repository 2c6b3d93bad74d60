/*
 * Holds eight feature switches and decides each one by sampling a rate: 0 or less is off, 1 or
 * more is on, and a value between is a random draw. Fields start from the DEFAULT_ constants, and
 * loadConfig re-samples them from the private preference file. registerConfigureListener makes
 * OrangeConfig call back on policy-group changes, which run syncPrefs to fetch every key, store
 * changed values and re-sample. Setters bypass sampling.
 */
package me.ele.privacycheck;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.orange.OrangeConfig;

import java.util.Map;
import java.util.Random;

public class PrivacyConfig {

    //默认开关
    public static final int DEFAULT_DEVICE_ENABLE = 1;
    public static final int DEFAULT_MONITOR_ENABLE = 1;
    /**
     * The int switches are also read as rates, so any int of 1 or more means on and 0 or less
     * means off; the float rates may also be fractions.
     */
    public static final float DEFAULT_SLS_RATE = 0.0F;
    public static final float DEFAULT_STACK_RATE = 1.0F;
    public static final float DEFAULT_PERMISSION_RATE = 1.0F;
    public static final float DEFAULT_TLOG_RATE = 0.0F;
    public static final int DEFAULT_PRIVACY_CENTER_ENABLE = 1;
    public static final int DEFAULT_APPOPS_COLLECTOR_ENABLE = 1;

    //开关key
    public static final String DEVICE_ENABLE = "device_cache_enable";
    public static final String MONITOR_ENABLE = "monitor_enable";
    /**
     * Each key names the same setting in both the preference file and the OrangeConfig group, so
     * renaming one changes both lookups.
     */
    public static final String SLS_RATE = "privacy_api_rate";
    public static final String STACK_RATE = "stack_rate";
    public static final String PERMISSION_RATE = "permission_api_rate";
    public static final String TLOG_RATE = "tlog_rate";
    public static final String PRIVACY_CENTER_ENABLE = "privacy_center_enable";
    public static final String APPOPS_COLLECTOR_ENABLE = "appops_collector_enable";

    private static final String PREFS_NAME = "privacy_check_sp";
    private static final String POLICY_GROUP = "android_privacy_policy";


    /**
     * These initializers run before any constructor body. Every default is exactly 0 or 1, so no
     * random draw happens: SLS and TLOG start off and the other six start on.
     */
    protected boolean isDeviceEnable = sampleByRate(DEFAULT_DEVICE_ENABLE);
    protected boolean isMonitorEnable = sampleByRate(DEFAULT_MONITOR_ENABLE);
    protected boolean isSlsEnable = sampleByRate(DEFAULT_SLS_RATE);
    protected boolean isStackEnable = sampleByRate(DEFAULT_STACK_RATE);
    protected boolean isPermissionEnable = sampleByRate(DEFAULT_PERMISSION_RATE);
    protected boolean isTlogEnable = sampleByRate(DEFAULT_TLOG_RATE);
    protected boolean isPrivacyCenterEnable = sampleByRate(DEFAULT_PRIVACY_CENTER_ENABLE);
    protected boolean isAppopsCollectorEnable = sampleByRate(DEFAULT_APPOPS_COLLECTOR_ENABLE);

    public boolean isDeviceEnable() {
        return isDeviceEnable;
    }

    /**
     * Setters store the value directly without sampling; a later loadConfig or policy change
     * overwrites it.
     */
    public PrivacyConfig setDeviceEnable(boolean deviceEnable) {
        isDeviceEnable = deviceEnable;
        return this;
    }

    public boolean isMonitorEnable() {
        return isMonitorEnable;
    }

    public PrivacyConfig setMonitorEnable(boolean monitorEnable) {
        isMonitorEnable = monitorEnable;
        return this;
    }

    public boolean isSlsEnable() {
        return isSlsEnable;
    }

    public PrivacyConfig setSlsEnable(boolean slsEnable) {
        isSlsEnable = slsEnable;
        return this;
    }

    public boolean isStackEnable() {
        return isStackEnable;
    }

    public PrivacyConfig setStackEnable(boolean stackEnable) {
        isStackEnable = stackEnable;
        return this;
    }

    public boolean isPermissionEnable() {
        return isPermissionEnable;
    }

    public PrivacyConfig setPermissionEnable(boolean permissionEnable) {
        isPermissionEnable = permissionEnable;
        return this;
    }

    public boolean isTlogEnable() {
        return isTlogEnable;
    }

    public PrivacyConfig setTlogEnable(boolean tlogEnable) {
        isTlogEnable = tlogEnable;
        return this;
    }

    public boolean isPrivacyCenterEnable() {
        return isPrivacyCenterEnable;
    }

    public PrivacyConfig setPrivacyCenterEnable(boolean privacyCenterEnable) {
        isPrivacyCenterEnable = privacyCenterEnable;
        return this;
    }

    public boolean isAppopsCollectorEnable() {
        return isAppopsCollectorEnable;
    }

    public PrivacyConfig setAppopsCollectorEnable(boolean appopsCollectorEnable) {
        isAppopsCollectorEnable = appopsCollectorEnable;
        return this;
    }

    /**
     * nextInt(1000) yields 0 to 999 and the test uses <=, so rate 0.25 gives threshold 250 and
     * passes for 251 of 1000 values. Each call builds a new Random and draws again, so one rate
     * can give different answers on different calls.
     */
    private boolean sampleByRate(float rate) {
        if (rate <= 0.0f) {
            return false;
        } else if (rate >= 1.0f) {
            return true;
        } else {
            return (new Random().nextInt(1000) <= (int) (rate * 1000));
        }
    }

    public void registerConfigureListener(Application context) {
        // The final true is passed through to OrangeConfig; each callback for the group runs
        // onPolicyChanged with the captured Application.
        OrangeConfig.getInstance().registerListener(new String[]{POLICY_GROUP}, (group, configs) -> {
            onPolicyChanged(context, group, configs);
        }, true);
    }

    /**
     * Ignores group and configs and re-reads every key through syncPrefs.
     */
    private void onPolicyChanged(Application context, String group, Map configs) {
        syncPrefs(context);
    }

    /**
     * Reads only the preference file, not OrangeConfig. A missing key falls back to the current
     * switch as 1 or 0, which sampleByRate maps straight back, so the switch keeps its value. A
     * stored fraction such as 0.3 is drawn again on every call.
     */
    protected void loadConfig(Application context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        isDeviceEnable = sampleByRate(sp.getInt(DEVICE_ENABLE, isDeviceEnable ? 1 : 0));
        isMonitorEnable = sampleByRate(sp.getInt(MONITOR_ENABLE, isMonitorEnable ? 1 : 0));
        isPermissionEnable = sampleByRate(sp.getFloat(PERMISSION_RATE, isPermissionEnable ? 1f : 0f));
        isSlsEnable = sampleByRate(sp.getFloat(SLS_RATE, isSlsEnable ? 1f : 0f));
        isStackEnable = sampleByRate(sp.getFloat(STACK_RATE, isStackEnable ? 1f : 0f));
        isTlogEnable = sampleByRate(sp.getFloat(TLOG_RATE, isTlogEnable ? 1f : 0f));
        isPrivacyCenterEnable = sampleByRate(sp.getInt(PRIVACY_CENTER_ENABLE, isPrivacyCenterEnable ? 1 : 0));
        isAppopsCollectorEnable = sampleByRate(sp.getInt(APPOPS_COLLECTOR_ENABLE, isAppopsCollectorEnable ? 1 : 0));
    }

    /**
     * Comparisons see the stored values from before any put, since editor changes stay pending
     * until commit. The single commit() at the end writes all changed keys together, synchronously
     * on the calling thread.
     */
    private void syncPrefs(Application context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        isDeviceEnable = sampleByRate(resolveInt(sp, editor, DEVICE_ENABLE, DEFAULT_DEVICE_ENABLE));
        isMonitorEnable = sampleByRate(resolveInt(sp, editor, MONITOR_ENABLE, DEFAULT_MONITOR_ENABLE));
        isPermissionEnable = sampleByRate(resolveFloat(sp, editor, PERMISSION_RATE, DEFAULT_PERMISSION_RATE));
        isSlsEnable = sampleByRate(resolveFloat(sp, editor, SLS_RATE, DEFAULT_SLS_RATE));
        isStackEnable = sampleByRate(resolveFloat(sp, editor, STACK_RATE, DEFAULT_STACK_RATE));
        isTlogEnable = sampleByRate(resolveFloat(sp, editor, TLOG_RATE, DEFAULT_TLOG_RATE));
        isPrivacyCenterEnable = sampleByRate(resolveInt(sp, editor, PRIVACY_CENTER_ENABLE, DEFAULT_PRIVACY_CENTER_ENABLE));
        isAppopsCollectorEnable = sampleByRate(resolveInt(sp, editor, APPOPS_COLLECTOR_ENABLE, DEFAULT_APPOPS_COLLECTOR_ENABLE));

        editor.commit();
    }

    /**
     * The default goes to OrangeConfig as text ("1" for 1) and is also the fallback for parsing
     * and for the stored value; a write happens only on change. Example: config "abc" for
     * monitor_enable parses to 1, and a missing stored key also reads as 1, so nothing is written
     * and the key stays absent.
     */
    private int resolveInt(SharedPreferences sp, SharedPreferences.Editor editor, String key, int defaultValue) {
        String value = OrangeConfig.getInstance().getConfig(POLICY_GROUP, key, String.valueOf(defaultValue));
        int newValue = parseIntOr(value, defaultValue);
        int oldValue = sp.getInt(key, defaultValue);
        if (newValue != oldValue) {
            editor.putInt(key, newValue);
        }
        return newValue;
    }

    /**
     * Same steps as resolveInt, but compared with a tolerance. Example: config "0.5" for
     * stack_rate against a missing key read as 1.0 differs by 0.5, so 0.5 is stored and returned
     * for sampling.
     */
    private float resolveFloat(SharedPreferences sp, SharedPreferences.Editor editor, String key, float defaultValue) {
        String value = OrangeConfig.getInstance().getConfig(POLICY_GROUP, key, String.valueOf(defaultValue));
        float newValue = parseFloatOr(value, defaultValue);
        float oldValue = sp.getFloat(key, defaultValue);
        if (!isSameRate(newValue, oldValue)) {
            editor.putFloat(key, newValue);
        }
        return newValue;
    }

    /**
     * The broad catch turns null, blank or non-integer text into the default; "1.0" for an int
     * key, for instance, is rejected by Integer.parseInt and gives the default.
     */
    private int parseIntOr(String intStr, int defaultValue) {
        try {
            return Integer.parseInt(intStr);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Float.parseFloat accepts forms like "1", "0.5" and "5e-1"; null throws NullPointerException,
     * which the catch also turns into the default.
     */
    private float parseFloatOr(String floatStr, float defaultValue) {
        try {
            return Float.parseFloat(floatStr);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Rates within 0.000001 of each other count as equal; the float difference is widened to
     * double for the comparison.
     */
    private boolean isSameRate(float newRate, float oldRate) {
        return Math.abs(newRate - oldRate) <= 1e-06;
    }
}
