package com.valravel.ebai.look.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valravel.ebai.util.DeviceUtils;

import org.json.JSONObject;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * Device and environment facts that EBLook attaches to each record, and the record's JSON form.
 */
public class EBLookUtil {

    public static String toJsonStr(Map<String, Object> map) {
        // A null map gives "{}".
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOs() {
        return "Android";
    }

    public static String getOsRom() {
        return Build.DISPLAY;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Gives "" when there is no telephony service.
            return tm == null ? "" : tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /** The network access type: "wifi", "mobile", another type's name, or "none". */
    public static String getAccess(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            // Any other connected type is reported by its own type name.
            return info.getTypeName();
        } catch (Exception e) {
            return "none";
        }
    }

    /** The channel from the application's meta-data entry of the given name. */
    public static String getChannel(Context context, String key) {
        try {
            // GET_META_DATA is required, or metaData comes back null. Values that are not strings
            // are turned into text with toString.
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isRooted() {
        // Checks only whether su exists at these three paths.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte address means IPv4. The first non-loopback one found is returned,
                    // whatever interface it is on.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getUtdid(Context context) {
        // The context is not used.
        return DeviceUtils.getAndroidId();
    }

    /** The last known location as "longitude,latitude", or "" when none is known or allowed. */
    public static String getLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            // Only enabled providers are asked, and the newest fix by time wins. A missing
            // permission or a missing service throws, and the catch turns that into "".
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (location == null || l.getTime() > location.getTime())) {
                    location = l;
                }
            }
            // Longitude comes first.
            return location == null ? "" : location.getLongitude() + "," + location.getLatitude();
        } catch (Exception e) {
            return "";
        }
    }
    public static String getUuid() {
        return java.util.UUID.randomUUID().toString();
    }

    public static boolean isUUID(String str) {
        if (str == null) {
            return false;
        }
        try {
            // The round trip rejects forms that fromString accepts loosely, such as "1-1-1-1-1".
            // Case does not matter.
            return java.util.UUID.fromString(str).toString().equalsIgnoreCase(str);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
