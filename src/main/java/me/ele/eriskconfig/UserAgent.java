/*
 * Builds the User-Agent string for config requests from device build fields, the app version and
 * an optional device id.
 */
package me.ele.eriskconfig;

import android.os.Build;
import android.text.TextUtils;

public class UserAgent {

    private UserAgent() {
    }

    /**
     * Result shape: "Client/1 MODEL/PRODUCT Android/RELEASE Display/DISPLAY ShopApp/2.3 ID/abc;
     * KERNEL_VERSION:... API_Level:N". The ID part is left out when the id is null or empty, and
     * every newline is stripped at the end.
     */
    public static synchronized String get(String appVersion, String deviceId) {

        StringBuffer result = new StringBuffer();
        result.append("Client/1 ");
        result.append(removeSpace(Build.MODEL));
        result.append("/");
        result.append(removeSpace(Build.PRODUCT));
        result.append(" Android/");
        result.append(removeSpace(Build.VERSION.RELEASE));
        result.append(" Display/");
        result.append(removeSpace(Build.DISPLAY));
        result.append(" ");
        result.append("ShopApp");
        result.append("/");
        result.append(appVersion);
        if (!TextUtils.isEmpty(deviceId)) {
            result.append(" ID/");
            result.append(deviceId);
            result.append(";");
        }
        result.append(" KERNEL_VERSION:").append(removeSpace(System.getProperty("os.version"))).append(" API_Level:").append(Build.VERSION.SDK_INT);
        return result.toString().replace("\n", "");
    }

    private static String removeSpace(String string) {
        // Replaces each run of whitespace with one underscore, so "My Phone" becomes "My_Phone".
        return string.replaceAll("\\s+", "_");
    }

}
