/*
 * Collects network facts for the diagnosis: connection type, operator, country codes, local IP
 * addresses, Wi-Fi RSSI and a mobile signal level expressed as SignalIntensity. Synchronized
 * getters cache the telephony, connectivity and Wi-Fi managers in static fields, and each public
 * method calls its getter before reading the field. getMobileIntensityLevel first tries cell-info
 * levels and otherwise blocks on getMobileIntensityLevelBySignalStrengths. That path runs a
 * one-shot PhoneStateListener on its own HandlerThread and turns a dBm reading into a level.
 * releaseResource unregisters the latest listener and drops the cached TelephonyManager, so the
 * next getter call fetches it again.
 */
package com.valravel.ebai.netdiagnose.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.valravel.ebai.netdiagnose.definition.SignalStrengthListener;
import com.valravel.ebai.netdiagnose.model.NetworkType;
import com.valravel.ebai.netdiagnose.model.SignalIntensity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import p.r.o.x.y.PrivacyApi;
import p.r.o.x.y.PrivacyLocation;

import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_NR;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;

public class SystemUtils {
    /**
     * Shared by every telephony method and cleared by releaseResource; read only after
     * getTelephonyManager has run.
     */
    private static volatile TelephonyManager telephonyManager = null;
    private static PhoneStateListener mylistener;
    private static volatile ConnectivityManager connectivityManager = null;
    private static volatile WifiManager wifiManager = null;
    /**
     * Lower bounds, in dBm, for calculateMobileIntensityLevel's buckets. Each comparison is
     * strict, so a reading equal to a bound falls into the higher bucket.
     */
    private static final int DBM_UNKNOWN = -144;
    private static final int DBM_NONE = -140;
    private static final int DBM_POOR = -120;
    private static final int DBM_MODERATE = -110;
    private static final int DBM_GOOD = -105;
    private static final int DBM_GREAT = -97;
    /**
     * A Wi-Fi RSSI at or below MIN_WIFI_RSSI is NONE, one at or above MAX_WIFI_RSSI is GREAT, and
     * values between are scaled linearly.
     */
    private static final int MIN_WIFI_RSSI = -100;
    private static final int MAX_WIFI_RSSI = -55;

    /**
     * Worked: -115 passes the -144, -140 and -120 checks and is below -110, so MODERATE. -100 is
     * not below -105 and not positive, so GREAT. -1000 is UNKNOWN, and -120 itself is MODERATE.
     */
    public static SignalIntensity calculateMobileIntensityLevel(int dbm) {
        if (dbm < DBM_UNKNOWN) {
            return SignalIntensity.UNKNOWN;
        } else if (dbm < DBM_NONE) {
            return SignalIntensity.NONE;
        } else if (dbm < DBM_POOR) {
            return SignalIntensity.POOR;
        } else if (dbm < DBM_MODERATE) {
            return SignalIntensity.MODERATE;
        } else if (dbm < DBM_GOOD) {
            return SignalIntensity.GOOD;
        } else if (dbm > 0) {
            //移动网络DBM强度超出有效区间
            return SignalIntensity.UNKNOWN;
        } else {
            return SignalIntensity.GREAT;
        }
    }
    public static SignalIntensity calculateWifiLevel(int rssi) {
        if (rssi <= MIN_WIFI_RSSI) {
            return SignalIntensity.NONE;
        }
        if (rssi >= MAX_WIFI_RSSI) {
            return SignalIntensity.GREAT;
        }
        int result = 0;
        // Scales the open range (-100, -55) onto 0..4 and truncates: -70 gives 4 * 30 / 45 = 2.67,
        // so 2 and MODERATE; -90 gives 0.89, so NONE.
        result = (int) (4.0F * (float) (rssi - MIN_WIFI_RSSI)
                / (MAX_WIFI_RSSI - MIN_WIFI_RSSI));
        if (result == 0) {
            return SignalIntensity.NONE;
        } else if (result == 1) {
            return SignalIntensity.POOR;
        } else if (result == 2) {
            return SignalIntensity.MODERATE;
        } else if (result == 3) {
            return SignalIntensity.GOOD;
        } else if (result == 4) {
            return SignalIntensity.GREAT;
        } else {
            return SignalIntensity.UNKNOWN;
        }
    }

    public static synchronized ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null) {
            // Fetched through the application context, whichever context the first caller passes.
            connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     * 还是老老实实根据系统通话的网络类型划分信号强度可信度高么
     */
    private static int getDbmByAPI(Context context, SignalStrength signalStrength) {
        // Reads dBm from a SignalStrength by network type and returns it; -1000 stays when no
        // branch sets a value, and calculateMobileIntensityLevel maps that to UNKNOWN. It reads
        // telephonyManager without fetching it, so it relies on listenMobileIntensityLevelByDBM
        // having set the field.
        int dbm = -1000;
        SignalIntensity intensity;
        String signalDesc = signalStrength.toString();
        String[] parts = signalDesc.split(" ");
        int networkType = telephonyManager.getNetworkType();
        if (networkType == NETWORK_TYPE_LTE) {
            try {
                // LTE dBm is taken as the tenth space-separated token of
                // SignalStrength.toString(); a missing or non-numeric token is caught and -1000 is
                // kept.
                dbm = Integer.parseInt(parts[9]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The intensity here is only logged; the caller recomputes it from the returned dBm.
            intensity = calculateMobileIntensityLevel(dbm);
            logDBM("4G信号强度：" + dbm + "===" + intensity.des);
        } else if (networkType == NETWORK_TYPE_HSDPA || networkType == NETWORK_TYPE_HSPA || networkType == NETWORK_TYPE_HSUPA || networkType == NETWORK_TYPE_UMTS) {
            // The 3G source depends on the operator name from getMobileIspDesc; for any other name
            // dbm stays -1000.
            String desc = getMobileIspDesc(context);
            if ("中国移动".equals(desc)) {
                // Converts the GSM ASU value to dBm: ASU 20 gives 20 * 2 - 113 = -73.
                dbm = signalStrength.getGsmSignalStrength() * 2 - 113;
                intensity = calculateMobileIntensityLevel(dbm);
                logDBM("移动3G信号强度：0" + "===" + intensity.des);
            } else if ("中国联通".equals(desc)) {
                dbm = signalStrength.getCdmaDbm();
                intensity = calculateMobileIntensityLevel(dbm);
                logDBM("联通3G信号强度：" + dbm + "===" + intensity.des);
            } else if ("中国电信".equals(desc)) {
                dbm = signalStrength.getEvdoDbm();
                intensity = calculateMobileIntensityLevel(dbm);
                logDBM("电信3G信号强度：" + dbm + "===" + intensity.des);
            }
        } else {
            // Every network type not matched above, including 2G and NR, uses the GSM conversion.
            dbm = signalStrength.getGsmSignalStrength() * 2 - 113;
            intensity = calculateMobileIntensityLevel(dbm);
            logDBM("2G信号强度：" + dbm + "===" + intensity.des);
        }
        return dbm;
    }

    /**
     * Looks up getDbm by reflection on the SignalStrength's runtime class; lookup, access or
     * invocation errors are logged and -1000 is returned.
     */
    private static int getDbmByReflect(SignalStrength signalStrength) {
        int dbm = -1000;
        try {
            // getDbm为隐藏接口，通过反射调用
            Method method = signalStrength.getClass().getMethod("getDbm");
            dbm = (int) PrivacyApi.invoke(method, signalStrength);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return dbm;
    }

    /**
     * 获取本机IP地址
     *
     * @return
     */
    public static String getLocalIpByMobile() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order,
            // whichever interface carries it. IPv6 addresses are skipped, and an empty string
            // comes back when none is found or an exception occurs.
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) en.nextElement();
                Enumeration enumIpAddr = PrivacyApi.getInetAddresses(networkInterface);
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() &&
                            inetAddress instanceof Inet4Address) {
                        return PrivacyApi.getHostAddress(inetAddress).toString();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getLocalIpByWifi(Context context) {
        getWifiManager(context);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = PrivacyLocation.getConnectionInfo(wifiManager);
        if (wifiInfo == null) {
            return "";
        }
        int ipAddress = PrivacyApi.getIpAddress(wifiInfo);
        return String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
    }

    /**
     * From API 28, cell info is used only while a location provider is enabled; from 17 to 27 it
     * is always tried. When it yields UNKNOWN, or below API 17, the listener path runs, which
     * blocks the calling thread with no timeout until a signal-strength callback arrives.
     */
    public static SignalIntensity getMobileIntensityLevel(Context context) {
        SignalIntensity signalIntensity = SignalIntensity.UNKNOWN;
        if (Build.VERSION.SDK_INT >= 28) {
            if (SystemLocationUtils.isLocationOpen(context)) {
                // 定位服务开启时才根据基站信息判断
                signalIntensity = getMobileIntensityLevelByCellInfo(context);
                if (signalIntensity != SignalIntensity.UNKNOWN) {
                    return signalIntensity;
                }
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            // 根据基站信息判断
            signalIntensity = getMobileIntensityLevelByCellInfo(context);
            if (signalIntensity != SignalIntensity.UNKNOWN) {
                return signalIntensity;
            }
        }
        // 根据监听方式判断
        signalIntensity = getMobileIntensityLevelBySignalStrengths(context);
        return signalIntensity;
    }

    /**
     * 通过getAllCellInfo基站信息判断移动网络信号强度
     */
    public static SignalIntensity getMobileIntensityLevelByCellInfo(Context context) {
        getTelephonyManager(context);
        if (telephonyManager == null) {
            return SignalIntensity.UNKNOWN;
        }
        // -1 means no registered cell was read and maps to UNKNOWN. The loop does not stop at the
        // first match, so the last registered cell in the list decides the level; WCDMA before API
        // 18 leaves it unchanged.
        int level = -1;
        if (Build.VERSION.SDK_INT >= 17) {
            List<CellInfo> list = PrivacyLocation.getAllCellInfo(telephonyManager);
            if (list != null) {
                for (CellInfo cellInfo : list) {
                    if (!cellInfo.isRegistered()) {
                        continue;
                    }
                    if (cellInfo instanceof CellInfoGsm) {
                        CellSignalStrengthGsm signalStrengthGsm = ((CellInfoGsm) cellInfo).getCellSignalStrength();
                        level = signalStrengthGsm.getLevel();
                    } else if (cellInfo instanceof CellInfoCdma) {
                        CellSignalStrengthCdma signalStrengthCdma = ((CellInfoCdma) cellInfo).getCellSignalStrength();
                        level = signalStrengthCdma.getLevel();
                    } else if (cellInfo instanceof CellInfoLte) {
                        CellSignalStrengthLte signalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                        level = signalStrengthLte.getLevel();
                    } else if (cellInfo instanceof CellInfoWcdma) {
                        if (Build.VERSION.SDK_INT >= 18) {
                            CellSignalStrengthWcdma signalStrengthWcdma = ((CellInfoWcdma) cellInfo).getCellSignalStrength();
                            level = signalStrengthWcdma.getLevel();
                        }
                    }
                }
            }
        }
        return level2SignalIntensity(level);
    }


    /**
     * 通过监听信号强度变化判断移动网络信号强度
     */
    public static SignalIntensity getMobileIntensityLevelBySignalStrengths(final Context context) {
        //因为监听是异步的需要阻塞线程，等待监听结果
        final CountDownLatch isDone = new CountDownLatch(1);
        // A one-element array lets the callback store its result where this method reads it after
        // the latch opens.
        final SignalIntensity[] level = {SignalIntensity.UNKNOWN};
        final HandlerThread thread = new HandlerThread("SignalStrength");
        thread.start();
        // The listener is created inside this runnable on the HandlerThread, so its callback does
        // not depend on the waiting thread's looper.
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                listenMobileIntensityLevelByDBM(context, new SignalStrengthListener() {
                    @Override
                    public void onResult(SignalIntensity intensity) {
                        level[0] = intensity;
                        Log.e("TAG", "监听到的结果为:" + intensity);
                        isDone.countDown();
                    }
                });
            }
        });
        try {
            // With no timeout, this never returns if the callback never fires. On interrupt the
            // flag is restored and the current level is returned, which is UNKNOWN unless the
            // callback already ran.
            isDone.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Stops the looper thread once waiting ends.
        thread.quit();
        return level[0];
    }

    /**
     * 判断移动网络运营商
     * 例如：46000 - 中国移动
     * 46003 - 中国电信
     *
     * @return
     */
    public static String getMobileIsp(Context context) {
        getTelephonyManager(context);
        if (telephonyManager != null) {
            return telephonyManager.getSimOperator();
        }
        return "";
    }

    /**
     * Three fixed groups of SIM operator codes map to fixed names, which getDbmByAPI compares
     * against. Any other code, including an empty one, falls back to the SIM operator name, or to
     * the unknown-operator text when that is empty. The fallback reads the telephonyManager set by
     * getMobileIsp.
     */
    public static String getMobileIspDesc(Context context) {
        String isp = getMobileIsp(context);
        if ("46000".equals(isp) || "46002".equals(isp) || "46007".equals(isp)) {
            return "中国移动";
        } else if ("46001".equals(isp) || "46009".equals(isp)) {
            return "中国联通";
        } else if ("46003".equals(isp)) {
            return "中国电信";
        } else {
            String desc = telephonyManager.getSimOperatorName();
            if (TextUtils.isEmpty(desc)) {
                desc = "未知运营商";
            }
            return desc;
        }
    }

    /**
     * 获取用户所在国家
     *
     * @return
     */
    public static String getNetworkCountryCode(Context context) {
        getTelephonyManager(context);
        if (telephonyManager == null) {
            return "";
        }
        return PrivacyApi.getNetworkCountryIso(telephonyManager);
    }

    public static NetworkType getNetworkType(Context context) {
        getConnectivityManager(context);
        // A Wi-Fi network that is connected or connecting wins over mobile, so a device with both
        // reports Wi-Fi.
        if (connectivityManager != null) {
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetInfo != null && wifiNetInfo.isConnectedOrConnecting()) {
                return NetworkType.NETWORK_TYPE_WIFI;
            }
        }
        getTelephonyManager(context);
        if (telephonyManager == null) {
            return NetworkType.NETWORK_TYPE_NONE;
        }
        // Radio codes map to generations; any other code, including unknown, gives
        // NETWORK_TYPE_OTHER.
        switch (telephonyManager.getNetworkType()) {
            case NETWORK_TYPE_GPRS: // ~ 50-100 kbps
            case NETWORK_TYPE_IDEN: // ~ 25 kbps
            case NETWORK_TYPE_CDMA: // ~ 14-64 kbps
            case NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
            case NETWORK_TYPE_EDGE: // ~ 50-100 kbps
                return NetworkType.NETWORK_TYPE_2G;
            case NETWORK_TYPE_UMTS: //~ 400-7000 kbps
            case NETWORK_TYPE_EVDO_0: //~ 400-7000 kbps
            case NETWORK_TYPE_EVDO_A: //~ 1-2 Mbps
            case NETWORK_TYPE_HSPA: // ~ 700-1700 kbps
            case NETWORK_TYPE_HSDPA: //~ 2-14 Mbps
            case NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
            case NETWORK_TYPE_EVDO_B: //~ 5 Mbps
            case NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
            case NETWORK_TYPE_HSPAP: // ~ 10-20 Mbps
                return NetworkType.NETWORK_TYPE_3G;
            case NETWORK_TYPE_LTE: // ~ 10+ Mbps
                return NetworkType.NETWORK_TYPE_4G;
            case NETWORK_TYPE_NR: // ~ 10+ Mbps
                return NetworkType.NETWORK_TYPE_5G;
            default:
                return NetworkType.NETWORK_TYPE_OTHER;
        }
    }

    /**
     * 获取SIM卡所在国家
     *
     * @return
     */
    public static String getSimCountryCode(Context context) {
        getTelephonyManager(context);
        if (telephonyManager == null) {
            return "";
        }
        return telephonyManager.getSimCountryIso();
    }

    public static synchronized TelephonyManager getTelephonyManager(Context context) {
        if (telephonyManager == null) {
            // Cached from the application context; releaseResource clears it so the next call
            // fetches a fresh one.
            telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    public static synchronized WifiManager getWifiManager(Context context) {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }

    /**
     * 获取WiFi信号强度
     */
    public static int getWifiRssi(Context context) {
        // Returns 0, not a dBm value, when no WifiManager exists or reading the connection info
        // throws.
        getWifiManager(context);
        if (wifiManager == null) {
            return 0;
        }
        try {
            return PrivacyApi.getRssi(PrivacyLocation.getConnectionInfo(wifiManager));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            getConnectivityManager(context);
            if (connectivityManager == null) {
                return false;
            }
            // True as soon as any network reports CONNECTED; null info or an exception gives
            // false.
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    NetworkInfo networkInfo = info[i];
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static SignalIntensity level2SignalIntensity(int level) {
        // Maps platform levels 0 to 4 onto the five buckets; -1 from
        // getMobileIntensityLevelByCellInfo and any other value give UNKNOWN.
        switch (level) {
            case 0:
                return SignalIntensity.NONE;
            case 1:
                return SignalIntensity.POOR;
            case 2:
                return SignalIntensity.MODERATE;
            case 3:
                return SignalIntensity.GOOD;
            case 4:
                return SignalIntensity.GREAT;
            default:
                return SignalIntensity.UNKNOWN;
        }
    }

    public static void listenMobileIntensityLevelByDBM(final Context context, final SignalStrengthListener listener) {
        // Without a TelephonyManager, the listener is told UNKNOWN at once on the calling thread.
        getTelephonyManager(context);
        if (telephonyManager == null) {
            if (listener != null) {
                listener.onResult(SignalIntensity.UNKNOWN);
            }
            return;
        }
        // Each call creates a new PhoneStateListener bound to its own context and listener; the
        // latest one is kept for releaseResource.
            mylistener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);
                    // The reflected value is rejected when positive or below -144, which includes
                    // the -1000 failure value. The API path may itself return -1000, which then
                    // yields UNKNOWN.
                    int dbm = getDbmByReflect(signalStrength);
                    // 反射取到的dbm无效时改用系统API计算
                    if (dbm > 0 || dbm < DBM_UNKNOWN) {
                        dbm = getDbmByAPI(context, signalStrength);
                    }

                    SignalIntensity intensity = calculateMobileIntensityLevel(dbm);
                    if (telephonyManager != null) {
                        // Unregisters itself before reporting, so each registration delivers at
                        // most one result.
                        PrivacyLocation.listen(telephonyManager, this, PhoneStateListener.LISTEN_NONE);
                    }
                    if (listener != null) {
                        listener.onResult(intensity);
                    }
                }
            };
        // Registration starts signal-strength callbacks; nothing is reported until the first one
        // arrives.
        PrivacyLocation.listen(telephonyManager,mylistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private static void logDBM(String dbm) {
        Log.e("TAG", "信号强度：" + dbm);
    }

    /**
     * Stops the latest listener and clears both fields; the trailing assignments also clear them
     * when only one was set.
     */
    public static synchronized void releaseResource() {
        if (telephonyManager != null && mylistener != null) {
            PrivacyLocation.listen(telephonyManager, mylistener, PhoneStateListener.LISTEN_NONE);
            mylistener = null;
            telephonyManager = null;
        }
        mylistener = null;
        telephonyManager = null;
    }
}
