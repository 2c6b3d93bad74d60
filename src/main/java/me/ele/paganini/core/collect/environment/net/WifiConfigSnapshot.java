/*
 * Holds a snapshot of one Wi-Fi configuration, which the constructor fills once from the platform
 * WifiConfiguration object.
 */
package me.ele.paganini.core.collect.environment.net;

import android.net.wifi.WifiConfiguration;

import com.ali.security.MinosSecurityLoad;

/*package*/ class WifiConfigSnapshot {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    /**
     * False when the constructor got null. Otherwise it is set true only after ssid is copied and
     * the native call returns.
     */
    public boolean valid = false;
    public String ssid = null;
    public boolean hidden = false;
    public String details = null;
    public String capabilities = null;
    public String extra = null;

    public WifiConfigSnapshot(WifiConfiguration wConf) {
        if (wConf == null) {
            return;
        }
        this.ssid = wConf.SSID;
        a(wConf.toString());
        this.valid = true;
    }

    public native void a(String wifiConfig);
}
