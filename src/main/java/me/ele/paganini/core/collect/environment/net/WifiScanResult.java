/*
 * Wraps one Wi-Fi scan result. Each constructor stores the given ScanResult and hands it straight
 * to a native method, and the no-argument constructor does the same with null.
 */
package me.ele.paganini.core.collect.environment.net;

import android.net.wifi.ScanResult;

import com.ali.security.MinosSecurityLoad;

public class WifiScanResult {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    private ScanResult scanResult = null;
    public String ssid = null;
    public String bssid = null;
    public String capabilities = null;
    public int frequency = 0;
    public int level = 0;
    public float distance = 0.0f;

    public WifiScanResult() {
        this(null);
    }

    public WifiScanResult(ScanResult result) {
        scanResult = result;
        b(scanResult);
    }

    public native void a(ScanResult result);

    private native void b(ScanResult result);
}
