// Stands in for the Agoo SDK's vendor-channel manager: picks the maker's hook by Build.MANUFACTURER
// (ids from the manifest's meta-data) and keeps the vendor token reported back.
package org.android.agoo.assist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class AssistManager {
    private static volatile String vendorToken;

    public static void init(Context context, AssistCallback callback) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        switch (maker) {
            case "huawei":
                callback.onRegisterHuawei(context, meta(context, "com.huawei.hms.client.appid"));
                break;
            case "honor":
                callback.onRegisterHonor(context);
                break;
            case "xiaomi":
                callback.onRegisterXiaomi(context, meta(context, "XIAOMI_APPID"), meta(context, "XIAOMI_APPKEY"));
                break;
            case "oppo":
            case "oneplus":
            case "realme":
                callback.onRegisterOppo(context, meta(context, "OPPO_APPKEY"), meta(context, "OPPO_APPSECRET"));
                break;
            case "vivo":
                callback.onRegisterVivo(context);
                break;
            case "meizu":
                callback.onRegisterFlyme(context, meta(context, "MEIZU_APPID"), meta(context, "MEIZU_APPKEY"));
                break;
            default:
                break;
        }
    }

    public static void reportToken(String token) {
        vendorToken = token;
    }

    public static String getVendorToken() {
        return vendorToken;
    }

    private static String meta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}
