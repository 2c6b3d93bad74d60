/*
 * Static facade that must be initialised with init before any getter is called; every getter
 * throws until then. init caches whether the device reports support. Each ID getter asks the
 * shared OppoServiceHelper for one identifier by its type name.
 */
package com.alibaba.openid.oppo;

import android.content.Context;

public class OppoOpenIDSDK {

    /**
     * Set only by init and never cleared; none of these static fields carry any synchronisation,
     * so init should complete before other threads call the getters.
     */
    private static boolean initialized;
    private static OppoServiceHelper helper = new OppoServiceHelper();
    private static boolean supported = false;

    public static String getAAID(Context context) {
        if (!initialized) {
            throw new RuntimeException("OpenID SDK Need Init First!");
        }

        return helper.getOppoIdByName(context, "AAID");
    }

    public static String getAPID(Context context) {
        if (!initialized) {
            throw new RuntimeException("OpenID SDK Need Init First!");
        }

        return helper.getOppoIdByName(context, "APID");
    }

    public static String getOAID(Context context) {
        if (!initialized) {
            throw new RuntimeException("OpenID SDK Need Init First!");
        }

        return helper.getOppoIdByName(context, "OAID");
    }

    public static String getUDID(Context context) {
        if (!initialized) {
            throw new RuntimeException("OpenID SDK Need Init First!");
        }

        return helper.getOppoIdByName(context, "UDID");
    }

    public static String getVAID(Context context) {
        if (!initialized) {
            throw new RuntimeException("OpenID SDK Need Init First!");
        }

        return helper.getOppoIdByName(context, "VAID");
    }

    public static void init(Context context) {
        // Support is checked once here; isSupported returns this cached value without asking the
        // helper again.
        supported = helper.getOppoSupported(context);
        initialized = true;
    }

    public static boolean isSupported() {
        if (!initialized) {
            throw new RuntimeException("OpenID SDK Need Init First!");
        }

        return supported;
    }

}
