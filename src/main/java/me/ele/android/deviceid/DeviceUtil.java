/*
 * Static helpers that report device state, such as memory, battery, network type, screen
 * interactivity and OS flavor, and read hardware and telephony identifiers. Several identifiers
 * are cached in static fields after the first read. Telephony reads are gated by checkPermission,
 * which checks runtime grants only from API 23 and returns true below it. getHardwareId joins
 * IMEI, serial, Android ID, brand and model and passes the result to StringUtil.MD5. readOAID
 * fetches the OAID on a background thread and persists it with Hawk, and getOAID reads it back.
 */
package me.ele.android.deviceid;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.hawk.Hawk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

import p.r.o.x.y.PrivacyApi;
import p.r.o.x.y.PrivacyDevice;
import p.r.o.x.y.PrivacyLocation;

public class DeviceUtil {
    private static String logTag = DeviceUtil.class.getSimpleName();

    private static String imei = null;
    private static String imsi = null;
    private static String simSerialNumber = null;

    private static String simOperator = null;

    private static String androidId = null;
    private static String hashedAndroidId = null;

    private static final String utokenKey = "utoken";

    private static final String oaidKey = "oaid";

    private static String oaid = null;

    private static String cachedUnknownValue;

    private DeviceUtil() {
    }

    /**
     * 获取当前可用内存，返回数据以MB为单位。
     *
     * @param context 可传入应用程序上下文。
     * @return 当前可用内存。
     */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Integer division truncates to whole megabytes; for example, 1,610,612,736 bytes gives
        // 1536.
        return mi.availMem / (1024 * 1024);
    }

    /**
     * 获取已使用的内存，返回数据以MB为单位。
     *
     * @return 当前已使用的内存。
     */
    public static long getUsedMemory(Context context) {
        // Total and available memory come from two separate reads, so the difference can be
        // slightly off if memory changes between them.
        return getTotalMemory(context) - getAvailMemory(context);
    }

    /**
     * 获取总内存，以MB为单位
     */
    public static long getTotalMemory(Context context) {
        long totalMemory = 0;
        // API 16 and later read MemoryInfo.totalMem; older versions parse /proc/meminfo.
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            totalMemory = mi.totalMem / (1024 * 1024);
        } else {
            String memInfoPath = "/proc/meminfo";// 系统内存信息文件
            String firstLine;
            String[] arrayOfString;

            try {
                FileReader localFileReader = new FileReader(memInfoPath);
                BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
                firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

                // The first line is split on whitespace and its second token is read as kilobytes.
                // Multiplying by 1024 gives bytes, so the shared division below yields MB. For
                // example, "MemTotal: 2048000 kB" gives 2048000*1024 bytes, which is 2000 MB.
                arrayOfString = firstLine.split("\\s+");
                totalMemory = Long.valueOf(arrayOfString[1]) * 1024;
                localBufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If reading or parsing failed, totalMemory is still 0 and the method returns 0.
            totalMemory = totalMemory / (1024 * 1024);
        }
        return totalMemory;
    }

    /**
     * 获得当前可用电量百分比
     */
    public static int getAvailBattery(Context context) {
        // Registering a null receiver returns the sticky battery broadcast without leaving a
        // receiver registered.
        Intent batteryInfoIntent = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryInfoIntent.getIntExtra("level", -1);
        int scale = batteryInfoIntent.getIntExtra("scale", -1);
        // Returns -1 if either extra is missing or the scale is not positive. For example, level
        // 45 and scale 50 give 90.
        if (level >= 0 && scale > 0) {
            return (int) ((level / (float) scale) * 100);
        }

        return -1;
    }

    public static String getHardwareId(Context context) {
        try {
            if (context != null) {
                String deviceId = getImei(context);
                if (TextUtils.isEmpty(deviceId)) {
                    // Placeholders keep every '#'-separated segment non-empty; getSerialId already
                    // substitutes "NoSerial".
                    deviceId = "NoDeviceId";
                }
                String serialId = getSerialId(context);

                String androidId = PrivacyDevice.getSecureString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(androidId)) {
                    androidId = "NoAndroidId";
                }

                StringBuilder deviceUuidBuilder = new StringBuilder();
                deviceUuidBuilder.append(deviceId).append("#").append(serialId).append("#").append(androidId);
                // Brand
                deviceUuidBuilder.append("#");
                if (TextUtils.isEmpty(Build.BRAND)) {
                    deviceUuidBuilder.append("NoBrand");
                } else {
                    deviceUuidBuilder.append(Build.BRAND);
                }
                // Model
                deviceUuidBuilder.append("#");
                if (TextUtils.isEmpty(Build.MODEL)) {
                    deviceUuidBuilder.append("NoModel");
                } else {
                    deviceUuidBuilder.append(Build.MODEL);
                }

                return StringUtil.MD5(deviceUuidBuilder.toString());
            }
        } catch (Throwable e) {
            // Any failure, including one inside StringUtil.MD5, gives an empty string, and a null
            // context does too.
            e.printStackTrace();
        }
        return "";
    }


    public static String getModel() {
        return StringUtil.removeSpace(Build.MODEL);
    }

    public static String getBrand() {
        return StringUtil.removeSpace(Build.BRAND);
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return PrivacyApi.getNetworkOperator(tm);
    }

    /**
     * 获取当前的网络类型 (0->无网络, 1->Wifi, 2->2G, 3->3G, 4->4G, 5->其他)
     */
    public static int getCurrentNetType(final Context context) {
        int netType = 0;

        try {
            // Returns 0 for a null context, a missing permission, no active network, or a network
            // that is not connected.
            if (context == null || !checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return netType;
            }
            ConnectivityManager connectionManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (connectionManager != null) {
                networkInfo = connectionManager.getActiveNetworkInfo();
            }
            if (networkInfo == null) {
                return netType;
            }
            if (!networkInfo.isConnected()) {
                return netType;
            }
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                netType = 1;
            } else {
                // Non-Wi-Fi connections are bucketed by subtype, and subtypes mapped to "Unknown"
                // become 5.
                String mobileType = getNetworkTypeSimple(networkInfo.getSubtype());
                if ("3G".equals(mobileType)) {
                    netType = 3;
                } else if ("2G".equals(mobileType)) {
                    netType = 2;
                } else if ("4G".equals(mobileType)) {
                    netType = 4;
                } else {
                    netType = 5;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return netType;
    }

    /**
     * 获取当前网络类型 WIFI/2G/3G/4G
     */
    public static String getCurrentNetTypeName(Context context) {
        // Each branch calls getCurrentNetType again, so the network is queried up to four times
        // and can change between queries; both 0 and 5 end in "UNKNOWN".
        if (getCurrentNetType(context) == 1) {
            return "WIFI";
        } else if (getCurrentNetType(context) == 2) {
            return "2G";
        } else if (getCurrentNetType(context) == 3) {
            return "3G";
        } else if (getCurrentNetType(context) == 4) {
            return "4G";
        } else {
            return "UNKNOWN";
        }
    }

    /**
     * 获取屏幕是否处于可交互状态
     */
    public static boolean isInteractive(Context context) {
        PowerManager localPowerManager = (PowerManager) context.getSystemService("power");
        // isInteractive exists from API 21; older versions fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= 21) {
            return localPowerManager.isInteractive();
        }
        return localPowerManager.isScreenOn();
    }

    public static boolean isYunOS() {
        String version = null;
        String vmName = null;
        try {
            // SystemProperties is reached by reflection, and because get is static, it is invoked
            // with a null receiver.
            Method method = Class.forName("android.os.SystemProperties").getMethod("get",
                    new Class[]{String.class});

            version = (String) PrivacyApi.invoke(method, null, new Object[]{
                    "ro.yunos.version"
            });
            vmName = (String) PrivacyApi.invoke(method, null, new Object[]{
                    "java.vm.name"
            });
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        // True if the VM name contains "lemur" or the yunos version property is non-blank. If
        // reflection failed, both values are null and the result is false.
        return (vmName != null && vmName.toLowerCase().contains("lemur")) || (version != null && version.trim().length() > 0);
    }

    public static String getHashAndroidId(Context context) {
        if (TextUtils.isEmpty(hashedAndroidId)) {
            hashedAndroidId = PrivacyDevice.getSecureString(context.getContentResolver(),
                    Secure.ANDROID_ID);
            // An empty Android ID is returned unhashed and left in the field, so the next call
            // reads it again.
            if (TextUtils.isEmpty(hashedAndroidId)) {
                return hashedAndroidId;
            }
            // The field then holds the digest, so later calls skip both the read and the hashing.
            hashedAndroidId = StringUtil.MD5(hashedAndroidId);
        }
        return hashedAndroidId;
    }

    public static String getAndroidId(Context context) {
        if (TextUtils.isEmpty(androidId)) {
            androidId = PrivacyDevice.getSecureString(context.getContentResolver(),
                    Secure.ANDROID_ID);
        }
        return androidId;
    }

    public static String getOAID(Context context) {
        // Returns the in-memory value, otherwise the Hawk copy; it is null until readOAID has
        // stored a value in this run or an earlier one.
        if (TextUtils.isEmpty(oaid)) {
            oaid = Hawk.get(oaidKey, null);
        }
        return oaid;
    }

    public static void readOAID(final Context context) {
        // Each call starts a new thread; getOAID can return the previous value until this thread
        // has written the new one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String newOaid = PrivacyDevice.getOAID(context);
                    // An empty result leaves both the field and the stored copy unchanged.
                    if (!TextUtils.isEmpty(newOaid)) {
                        oaid = newOaid;
                        Hawk.put(oaidKey, oaid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取IMEI，Android 10 及以上不再读取
     */
    public static String getImei(Context context) {
        // From API 29 no read happens and whatever is cached is returned, normally null.
        if (context != null && !isAboveAndroid10()) {
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                // The value is cached only when it was null, so a null read is retried on the next
                // call, while an empty string stays cached.
                if (imei == null) {
                    TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = PrivacyDevice.getDeviceId(tManager);
                }
            }
        }
        return imei;
    }

    public static String getIMSI(Context context) {
        if (context != null) {
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                if (imsi == null) {
                    TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    imsi = PrivacyDevice.getSubscriberId(tManager);
                }
            }
        }
        return imsi;
    }

    public static String getSIMSerialNumber(Context context) {
        if (context != null) {
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                if (simSerialNumber == null) {
                    TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    simSerialNumber = PrivacyDevice.getSimSerialNumber(tManager);
                }
            }
        }
        return simSerialNumber;
    }

    public static String getSimOperator(Context context) {
        if (context != null) {
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                if (simOperator == null) {
                    TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Unlike the other identifier reads, this one calls TelephonyManager directly.
                    simOperator = tManager.getSimOperator();
                }
            }
        }
        return simOperator;
    }

    /**
     * 获取设备序列号
     */
    public static String getSerialId(Context context) {
        String serialId = null;
        if (context != null) {
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                // From API 26 the serial comes from PrivacyDevice.getSerial; below that, from
                // Build.SERIAL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    serialId = PrivacyDevice.getSerial();
                } else {
                    serialId = Build.SERIAL;
                }
            }
        }
        // Serial
        if (TextUtils.isEmpty(serialId)) {
            // The result is always non-empty: a missing permission or an empty serial yields
            // "NoSerial".
            serialId = "NoSerial";
        }

        return serialId;
    }

    public static boolean checkPermission(Context context, String... permissions) {
        boolean checkResult = true;
        // Below API 23 permissions are granted at install time, so every permission counts as
        // granted.
        if (DeviceUtil.isAboveAndroid6()) {
            for (String permission : permissions) {
                // Every listed permission is checked and each denial is logged; empty entries are
                // skipped, and an empty list returns true.
                if (!TextUtils.isEmpty(permission)) {
                    int result = context.checkPermission(permission, android.os.Process.myPid(),
                            android.os.Process.myUid());
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Log.e(logTag, "permission " + permission + " denied");
                        checkResult = false;
                    }
                }
            }
        }

        return checkResult;
    }

    public static boolean isAboveAndroid6() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAboveAndroid10() {
        // True from API 29 onward, because the check is strictly above P.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public static String getMacAddress(Context context) {
        String macAddress = null;
        try {
            // Any exception, or an empty address, yields null.
            macAddress = PrivacyDevice.getMacAddress(PrivacyLocation.getConnectionInfo((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)));
            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            }
        } catch (Exception e) {
            // ignore it
        }
        return null;
    }

    public static String getNetworkTypeSimple(int type) {
        // Groups network subtype codes into generation labels. Codes not listed, and 0, give
        // "Unknown", which getCurrentNetType maps to 5.
        switch (type) {
            case 0:
                return "Unknown";
            case 1:
                return "2G";
            case 2:
                return "2G";
            case 4:
                return "2G";
            case 7:
                return "2G";
            case 11:
                return "2G";
            case 3:
                return "3G";
            case 5:
                return "3G";
            case 6:
                return "3G";
            case 8:
                return "3G";
            case 9:
                return "3G";
            case 10:
                return "3G";
            case 12:
                return "3G";
            case 14:
                return "3G";
            case 15:
                return "3G";
            case 13:
                return "4G";
            default:
                return "Unknown";
        }
    }
}
