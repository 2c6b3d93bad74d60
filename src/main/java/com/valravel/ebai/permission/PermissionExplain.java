/*
 * Keeps a static table from Android permission names to explanation texts shown to the user, with
 * the app name put into each text when it is stored. The static initializer and updateAppName both
 * run prepare, which writes the built-in entries through the map's formatting put. getExplain then
 * looks up a batch of requested permissions, drops repeated texts and joins the rest into one
 * message. Callers can add or replace entries with addExplain, which goes through the same
 * formatting.
 */
package com.valravel.ebai.permission;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 权限说明
 */
public class PermissionExplain {

    /**
     * Value put in place of %s in each text at the moment it is stored; changing it only affects
     * entries written afterwards.
     */
    static String APP_NAME = "零售商家版";
    /**
     * put is overridden so each text goes through String.format with APP_NAME once, on insertion;
     * a null text is stored as null, and a text with a malformed % specifier makes String.format
     * throw.
     */
    private static HashMap<String, String> permissionsExplainMap = new HashMap<String, String>() {
        @Override
        public String put(String key, String value) {
            String finalValue = null;
            if (value != null) {
                finalValue = String.format(value, APP_NAME);
            }
            return super.put(key, finalValue);
        }
    };

    static {
        // Fills the table with the default name before any Context is available.
        prepare();
    }

    public static void updateAppName(Context context) {
        // Rewrites the built-in entries so they show the installed app label; texts added earlier
        // through addExplain keep the name they were formatted with, because their placeholder is
        // already replaced.
        APP_NAME = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        prepare();
    }

    /**
     * 根据系统权限取对应说明
     */
    public static String getExplain(String[] permissions, String defaultExplain) {
        // Null or empty input gives null, not defaultExplain.
        if (permissions == null || permissions.length == 0)
            return null;
        // 去重
        Set<String> sortSets = new HashSet<String>();
        for (int i = 0; i < permissions.length; i++) {
            String p = permissions[i];
            if (p == null)
                continue;
            String e = permissionsExplainMap.get(p);
            // Unknown permissions and those mapped to null add nothing.
            if (e != null)
                sortSets.add(e);
        }
        StringBuilder value = new StringBuilder();
        if (sortSets.size() > 0) {
            Iterator<String> it = sortSets.iterator();
            value.append(it.next());
            while (it.hasNext()) {
                // Paragraphs are separated by one blank line.
                value.append("\n\n").append(it.next());
            }
        }
        // When nothing matched, the caller's fallback is returned, which may itself be null.
        return value.length() == 0 ? defaultExplain : value.toString();
    }

    /**
     * 增加权限说明
     */
    public static void addExplain(String permission, String explain) {
        // The text is formatted with the current APP_NAME; passing null stores null, which
        // getExplain treats like an unknown permission.
        permissionsExplainMap.put(permission, explain);
    }

    /**
     * Each put overwrites the existing entry for its key, so this replaces any addExplain text for
     * these permission names.
     */
    static void prepare() {
        // 电话
        permissionsExplainMap.put("android.permission.READ_PHONE_STATE",
                "为了正常使用自动接单、提示音播放，保证账号安全等功能，请您允许%s获取电话权限。");
        permissionsExplainMap.put("android.permission.CALL_PHONE",
                "为了正常拨打用户、骑手、业务经理等电话，请您允许%s获取电话权限。");
        permissionsExplainMap.put("android.permission.READ_CALL_LOG",
                "为了正常使用自动接单、提示音播放，保证账号安全等功能，请您允许%s获取电话权限。");
        permissionsExplainMap.put("android.permission.WRITE_CALL_LOG",
                "为了正常使用自动接单、提示音播放，保证账号安全等功能，请您允许%s获取电话权限。");
        permissionsExplainMap.put("android.permission.USE_SIP",
                "为了正常使用自动接单、提示音播放，保证账号安全等功能，请您允许%s获取电话权限。");
        permissionsExplainMap.put("android.permission.PROCESS_OUTGOING_CALLS",
                "为了正常使用自动接单、提示音播放，保证账号安全等功能，请您允许%s获取电话权限。");
        permissionsExplainMap.put("com.android.voicemail.permission.ADD_VOICEMAIL",
                "为了正常使用自动接单、提示音播放，保证账号安全等功能，请您允许%s获取电话权限。");
        // 位置
        permissionsExplainMap.put("android.permission.ACCESS_FINE_LOCATION",
                "为了正常使用设置门店地理位置、配送范围、自配送轨迹上报等功能，请您允许%s获取地理位置权限，并选择始终允许。");
        permissionsExplainMap.put("android.permission.ACCESS_COARSE_LOCATION",
                "为了正常使用设置门店地理位置、配送范围、自配送轨迹上报等功能，请您允许%s获取地理位置权限，并选择始终允许。");
        permissionsExplainMap.put("android.permission.ACCESS_BACKGROUND_LOCATION",
                "为了正常使用设置门店地理位置、配送范围、自配送轨迹上报等功能，请您允许%s获取地理位置权限，并选择始终允许。");
        // 存储
        permissionsExplainMap.put("android.permission.READ_EXTERNAL_STORAGE",
                "为了实现图片、数据缓存或应用升级更新，降低流量消耗，请您允许%s获取存储权限。");
        permissionsExplainMap.put("android.permission.WRITE_EXTERNAL_STORAGE",
                "为了实现图片、数据缓存或应用升级更新，降低流量消耗，请您允许%s获取存储权限。");
        // 相机
        permissionsExplainMap.put("android.permission.CAMERA",
                "为了正常使用扫描条形码，上传图片等功能，请您允许%s获取相机权限。");
        // 日历
        permissionsExplainMap.put("android.permission.READ_CALENDAR",
                "请您允许%s获取日历权限。");
        permissionsExplainMap.put("android.permission.WRITE_CALENDAR",
                "请您允许%s获取日历权限。");
        // 麦克风
        permissionsExplainMap.put("android.permission.RECORD_AUDIO",
                "请您允许%s获取麦克风权限。");
        // 通讯录
        permissionsExplainMap.put("android.permission.READ_CONTACTS", null);
        // These groups are stored with null text, so in getExplain they add nothing, and a request
        // made only of them returns defaultExplain.
        permissionsExplainMap.put("android.permission.WRITE_CONTACTS", null);
        // 短信
        permissionsExplainMap.put("android.permission.READ_SMS", null);
        permissionsExplainMap.put("android.permission.SEND_SMS", null);
        permissionsExplainMap.put("android.permission.RECEIVE_MMS", null);
        permissionsExplainMap.put("android.permission.RECEIVE_SMS", null);
        permissionsExplainMap.put("android.permission.RECEIVE_WAP_PUSH", null);
        // 账号
        permissionsExplainMap.put("android.permission.GET_ACCOUNTS", null);
        // 传感器，比如心跳
        permissionsExplainMap.put("android.permission.BODY_SENSORS", null);
        // 基站广播
        permissionsExplainMap.put("android.permission.READ_CELL_BROADCASTS", null);
    }
}
