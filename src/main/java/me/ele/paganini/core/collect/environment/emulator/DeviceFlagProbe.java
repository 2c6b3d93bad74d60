/*
 * DeviceFlagProbe exposes one public static native method from Context to long, plus a public
 * mutable switch that any caller can set.
 */
package me.ele.paganini.core.collect.environment.emulator;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

public class DeviceFlagProbe {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    /**
     * Starts false and is public and non-final, so its value is whatever the last writer stored.
     */
    public static boolean enabled = false;

    private native static boolean a();
    private native static boolean b();

    public native static long a(Context context);
}
