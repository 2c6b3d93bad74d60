/*
 * Keeps an application Context in a private static field that only the class's static native
 * methods can read or set.
 */
package me.ele.paganini.device;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

public class AppContextHolder {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    public static native int a(Context context, String app);

    public static native Context a();

    private static Context appContext;
}
