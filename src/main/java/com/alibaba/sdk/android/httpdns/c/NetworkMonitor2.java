/*
 * Process-wide singleton that caches a snapshot of the current connection: a numeric type, a name
 * and the Wi-Fi BSSID. Nothing is read until refresh is called. refresh re-detects the type
 * through ConnectivityManager, then takes the name from the SIM operator code or from the Wi-Fi
 * SSID and BSSID, depending on the type. The getters only return the cached fields, so callers
 * must call refresh again after connectivity changes to see current values. Concurrent refresh and
 * getter calls are not coordinated.
 */
package com.alibaba.sdk.android.httpdns.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import p.r.o.x.y.PrivacyLocation;

public class NetworkMonitor2 {
    // Network type codes: 0 unknown, 1 wifi, 2/3/4 mobile 2G/3G/4G, 255 disconnected
    private int networkType = 0;
    /**
     * Holds this default until the first refresh; after any refresh that leaves it empty or null,
     * it is reset to "UNKNOWN".
     */
    private String networkName = "UNKNOWN";
    /**
     * Written only when the type is Wi-Fi, so it keeps the last Wi-Fi value after a switch to
     * mobile.
     */
    private String bssid = "UNKNOWN";

    private NetworkMonitor2() {
    }

    /**
     * Maps the active network to the codes above. A missing ConnectivityManager gives 0. No active
     * network, a network that is not both available and connected, or any exception gives 255. A
     * connected network that is neither Wi-Fi nor mobile, or a mobile subtype outside the listed
     * ones, gives 0. For example, connected mobile with subtype LTE gives 4, and HSPAP gives 3.
     */
    private int detectNetworkType(Context context) {
        try {
            ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityMgr == null) {
                return 0;
            }
            NetworkInfo info = connectivityMgr.getActiveNetworkInfo();
            if (info == null) {
                return 255;
            }
            if (info.isAvailable() && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 1;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int subType = info.getSubtype();
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return 2;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return 3;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return 4;
                        default:
                            return 0;
                    }
                }
                return 0;
            } else {
                return 255;
            }
        } catch (Exception e) {
            return 255;
        }
    }

    /**
     * The holder class defers creating the instance until getInstance is first called, and class
     * initialisation makes that creation happen once.
     */
    private static final class SingletonHolder {
        private static final NetworkMonitor2 INSTANCE = new NetworkMonitor2();

    }
    public static NetworkMonitor2 getInstance () {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the SIM operator code, or "0" when it is empty or reading it throws, including when
     * the TelephonyManager is null.
     */
    private String getMobileOperator(Context context) {
        try {
            TelephonyManager telephonyMgr = (TelephonyManager)  context.getSystemService(Context.TELEPHONY_SERVICE);
            String operatorStr = telephonyMgr.getSimOperator();
            if (!TextUtils.isEmpty(operatorStr)) {
                return operatorStr;
            }
        } catch (Throwable ignore) {
        }

        return String.valueOf(0);
    }

    private String readSsid(Context context) {
        String ssid = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null WifiInfo or any error yields null; the SSID is returned exactly as the
            // platform reports it, with no quote stripping.
            WifiInfo wifiInfo = PrivacyLocation.getConnectionInfo(wifiManager);
            ssid =wifiInfo == null ? null : wifiInfo.getSSID();
        } catch (Throwable ignore) {}
        return ssid;
    }

    private String readBssid(Context context) {
        String bssid = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = PrivacyLocation.getConnectionInfo(wifiManager);
            bssid =wifiInfo == null ? null : wifiInfo.getBSSID();
        } catch (Throwable ignore) {}
        return bssid;
    }

    /**
     * For types 0 and 255, neither the name nor the BSSID is touched, so the name from the
     * previous refresh stays unless it is empty.
     */
    private void updateNetworkInfo(Context context) {
        networkType = detectNetworkType(context);
        switch (networkType) {
            case 0:
            case 255:
                break;
            case 2:
            case 3:
            case 4:
                networkName = getMobileOperator(context);
                break;
            case 1:
                networkName = readSsid(context);
                bssid = readBssid(context);
                break;
        }

        // Covers a null SSID or an empty operator string, so after any refresh getNetworkName
        // never returns null or empty.
        if (TextUtils.isEmpty(networkName)) {
            networkName = "UNKNOWN";
        }
    }

    public void refresh(Context context) {
        updateNetworkInfo(context);
    }

    public String getNetworkName() {
        return networkName;
    }

    public boolean isWifi() {
        return networkType== 1;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getBssid() {
        return bssid;
    }
}
