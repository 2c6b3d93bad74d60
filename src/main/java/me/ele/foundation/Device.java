/*
 * Collects device, telephony, network, display and location facts through static helpers. Most
 * methods take the Context from Application.getApplicationContext. They return a fallback (null,
 * 0, "" or "Unknown") when that Context is null, a permission is missing, or a lookup throws.
 * Several reads of identifiers and location go through the PrivacyApi, PrivacyDevice and
 * PrivacyLocation wrappers. getDeviceInfo gathers many of these values into one map. IMEI is the
 * only value cached between calls; everything else is read fresh on each call.
 */
package me.ele.foundation;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import me.ele.android.deviceid.DeviceUUID;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.ele.util.PermissionUtil;

import p.r.o.x.y.PrivacyApi;
import p.r.o.x.y.PrivacyDevice;
import p.r.o.x.y.PrivacyLocation;

public class Device {
    private static final String PLATFORM = "Android";
    /**
     * Filled by the first getUnreliableDeviceId call that has a Context. It holds the text "null"
     * when no id was obtained, so the lookup is not repeated.
     */
    private static String IMEI;
    private static final String UNKNOWN = "Unknown";

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    public static String getNetworkOperator() {
        Context context = Application.getApplicationContext();
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return PrivacyApi.getNetworkOperator(tm);
        } else {
            return null;
        }
    }

    public static int getNetworkType() {
        Context context = Application.getApplicationContext();
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the raw TelephonyManager constant; the 0 fallback equals
            // NETWORK_TYPE_UNKNOWN.
            return tm.getNetworkType();
        } else {
            return 0;
        }
    }

    public static int getPhoneType() {
        Context context = Application.getApplicationContext();
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getPhoneType();
        } else {
            // 0 equals TelephonyManager.PHONE_TYPE_NONE.
            return 0;
        }
    }

    /**
     * Returns "WIFI" for a connected Wi-Fi network, or a 2G/3G/4G label from the mobile subtype.
     * Any other case gives "Unknown": no Context, no active or connected network, or an exception.
     * For example, a connected LTE network has subtype NETWORK_TYPE_LTE and maps to "4G".
     */
    public static String getNetworkTypeAsString() {
        try {
            Context context = Application.getApplicationContext();
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        // The type name is compared case-insensitively; any other connected type
                        // is classified by its subtype.
                        if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                            return "WIFI";
                        } else {
                            return getNetworkTypeSimple(info.getSubtype());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UNKNOWN;
    }

    public static String getResolution() {
        Context context = Application.getApplicationContext();
        if (context != null) {
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                Display dp = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();

                dp.getMetrics(metrics);

                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                // For example, 1080 by 2340 pixels gives "1080x2340". Any Throwable above falls
                // through to the empty string.
                return width + "x" + height;
            } catch (Throwable ignored) {
            }
        }

        return "";
    }

    public static String getDensity() {
        String density = "";
        Context context = Application.getApplicationContext();
        if (context != null) {
            int dpi = context.getResources().getDisplayMetrics().densityDpi;
            // Known density buckets map to labels; DENSITY_400 is labelled "XMHDPI". Any other dpi
            // becomes its number as text, so 420 gives "420". With no Context the result is "".
            switch (dpi) {
                case DisplayMetrics.DENSITY_LOW:
                    density = "LDPI";
                    break;

                case DisplayMetrics.DENSITY_MEDIUM:
                    density = "MDPI";
                    break;

                case DisplayMetrics.DENSITY_TV:
                    density = "TVDPI";
                    break;

                case DisplayMetrics.DENSITY_HIGH:
                    density = "HDPI";
                    break;

                case DisplayMetrics.DENSITY_XHIGH:
                    density = "XHDPI";
                    break;

                case DisplayMetrics.DENSITY_400:
                    density = "XMHDPI";
                    break;

                case DisplayMetrics.DENSITY_XXHIGH:
                    density = "XXHDPI";
                    break;

                case DisplayMetrics.DENSITY_XXXHIGH:
                    density = "XXXHDPI";
                    break;

                default:
                    density += dpi;
                    break;
            }
        }
        return density;
    }

    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // For example, "en_US". A locale with no country gives a trailing underscore, as in "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getSIMSerialNumber() {
        Context context = Application.getApplicationContext();
        // The READ_PHONE_STATE check comes first, so without that permission the result is null
        // and the wrapper is not called.
        if (context != null && PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return PrivacyDevice.getSimSerialNumber(manager);
        } else {
            return null;
        }
    }

    public static int getSIMState() {
        Context context = Application.getApplicationContext();
        if (context != null) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getSimState();
        } else {
            // 0 equals TelephonyManager.SIM_STATE_UNKNOWN.
            return 0;
        }
    }

    public static String getIMSI() {
        Context context = Application.getApplicationContext();
        if (context != null && PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return PrivacyDevice.getSubscriberId(manager);
        } else {
            return null;
        }
    }

    /**
     * Builds "IMEI#serial#androidId", writing the text "null" for each part that is missing.
     * Returns null when there is no Context and "" if any step throws. For example, without
     * READ_PHONE_STATE the IMEI part is "null" and the serial comes from Build.SERIAL.
     */
    public static String getUnreliableDeviceId() {
        String serial = "null";
        Context context = Application.getApplicationContext();
        if (context == null) {
            return null;
        }
        try {
            // The IMEI is read once per process. If the permission is missing on that first call,
            // "null" is cached and a later grant does not refresh it.
            if (IMEI == null) {
                if (PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    IMEI = PrivacyDevice.getDeviceId(tm);
                }
                if (TextUtils.isEmpty(IMEI)) {
                    IMEI = "null";
                }
            }

            // Serial is read through PrivacyDevice.getSerial only on API 26+ with permission;
            // every other case uses Build.SERIAL.
            if (PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = PrivacyDevice.getSerial();
                if (TextUtils.isEmpty(serial)) {
                    serial = "null";
                }
            } else {
                serial = Build.SERIAL;
                if (TextUtils.isEmpty(serial)) {
                    serial = "null";
                }
            }

            String android_id = PrivacyDevice.getSecureString(context.getContentResolver(), "android_id");

            if (TextUtils.isEmpty(android_id)) {
                android_id = "null";
            }
            return IMEI + "#" + serial + "#" + android_id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() {
        Context context = Application.getApplicationContext();
        if (context != null) {
            try {
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // The MAC is read from the current Wi-Fi connection info; an empty value or any
                // exception gives null.
                String mac = PrivacyDevice.getMacAddress(PrivacyLocation.getConnectionInfo(wifiMgr));
                if (!TextUtils.isEmpty(mac)) {
                    return mac;
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    public static String getInternalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, skipping
            // IPv6. Returns null if none is found or enumeration throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = PrivacyApi.getInetAddresses(intf); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return PrivacyApi.getHostAddress(inetAddress);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static Location getLastLocation() {
        Context ctx = Application.getApplicationContext();

        if (ctx != null && PermissionUtil.checkPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getAllProviders();
            // Providers are tried in list order and the first non-null last-known fix is returned,
            // whatever its age or accuracy.
            for (String provider : providers) {
                Location location = PrivacyLocation.getLastKnownLocation(locationManager, provider);
                if (location != null) {
                    return location;
                }
            }
        }
        return null;
    }

    public static String getAppUUID() {
        Context ctx = Application.getApplicationContext();
        if (ctx != null) {
            String currentPkgName = ctx.getPackageName();
            String mePackageName = "me.ele";
            // Only the package "me.ele" uses DeviceUUID.getDeviceUUID with the fixed key pair.
            // Every other package falls back to getFoundationDeviceId, so there device_id and
            // foundation_device_id hold the same value.
            return mePackageName.equals(currentPkgName) ? DeviceUUID.getDeviceUUID(ctx, "me.ele_device_id", "me.ele_device_id") : getFoundationDeviceId();
        }
        return "";
    }

    public static String getFoundationDeviceId() {
        return DeviceUUID.get(Application.getApplicationContext());
    }

    /**
     * Each call repeats every lookup except the cached IMEI. Some entries can be null, such as
     * network_operator, hardware_id and mac_address, because HashMap accepts null values.
     */
    public static Map<String, Object> getDeviceInfo() {
        Map<String, Object> result = new HashMap<>();
        result.put("device_id", getAppUUID());
        result.put("foundation_device_id", getFoundationDeviceId());
        result.put("network_type", getNetworkTypeAsString());
        result.put("network_operator", getNetworkOperator());
        result.put("platform", PLATFORM);
        result.put("os_version", getOSVersion());
        result.put("brand", getBrand());
        result.put("model", getModel());
        result.put("resolution", getResolution());
        result.put("hardware_id", getUnreliableDeviceId());
        result.put("mac_address", getMacAddress());

        return result;
    }

    public static synchronized String getKernelVersion() {
        // Falls back to "Unknown" when the os.version property is absent.
        return System.getProperty("os.version", UNKNOWN);
    }

    /**
     * Reports true as soon as a file named "su" exists in any of the five listed directories; the
     * loop bound 5 matches the array length.
     */
    public static boolean rooted() {
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        boolean result = false;
        for (int i = 0; i < 5; i++) {
            if (new File(paths[i] + "su").exists()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Maps a mobile subtype to a generation label; any value not listed, including 0, returns
     * "Unknown".
     */
    private static String getNetworkTypeSimple(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return UNKNOWN;
        }
    }

    public static String getPlatform() {
        return PLATFORM;
    }
}
