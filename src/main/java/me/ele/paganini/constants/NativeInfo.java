/*
 * Exposes two static native getters, a returning a String and b returning an int, each preceded by
 * SLoad at class initialization.
 */
package me.ele.paganini.constants;

import com.ali.security.MinosSecurityLoad;

public class NativeInfo {

    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    public static native String a();

    public static native int b();

}
