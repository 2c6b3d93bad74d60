/*
 * Declares static natives that each take a Context. The public ones return strings, a boolean, a
 * CellLocation, a Location, or lists of CellInfo and wifi ScanResult, and the private ones i to q
 * return booleans. The static block sets the three cached fields to null once the library is
 * loaded.
 */
package me.ele.paganini.utils;

import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.CellLocation;

import com.ali.security.MinosSecurityLoad;

import java.util.List;

public class NativeNetworkInfo {

    /**
     * These fields have package access, so any class in me.ele.paganini.utils, not only native
     * code, can read or overwrite them.
     */
    static String simOperator;
    static String networkOperator;
    static WifiManager wifiManager;

    public static native String a(Context context);

    public static native String b(Context context);

    public static native String c(Context context);

    public static native CellLocation d(Context context);

    public static native List<CellInfo> e(Context context);

    public static native boolean f(Context context);

    public static native Location g(Context context);

    public static native List<ScanResult> h(Context context);

    private static native boolean i(Context context);

    private static native boolean j(Context context);

    private static native boolean k(Context context);

    private static native boolean l(Context context);

    private static native boolean m(Context context);

    private static native boolean n(Context context);

    private static native boolean o(Context context);

    private static native boolean p(Context context);

    private static native boolean q(Context context);

    // Loads the native library that implements the methods above.
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
        simOperator = null;
        networkOperator = null;
        wifiManager = null;
    }

}
