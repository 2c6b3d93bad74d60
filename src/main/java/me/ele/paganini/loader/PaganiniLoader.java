/*
 * Marks loading as done: loaded becomes true only after SLoad returns, and a throw there fails
 * class initialization instead.
 */
package me.ele.paganini.loader;

import com.ali.security.MinosSecurityLoad;

public class PaganiniLoader {

    public static boolean loaded;
    private static String tag;

    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
        loaded = true;
        tag = "Paganini";
    }

    public native static void a(String path);
}
