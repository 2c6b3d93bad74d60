/*
 * Declares only native entry points: a synchronized static factory beside a volatile instance
 * field, and two static request methods that return string maps, one of which takes a body.
 */
package me.ele.paganini.network;

import com.ali.security.MinosSecurityLoad;

import java.util.HashMap;

public class NetworkRequester {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    public static volatile NetworkRequester instance = null;
    public native static synchronized NetworkRequester a();
    public static native HashMap<String, String> a(String url, String[] headers);
    public static native HashMap<String, String> a(String url, String body, String[] headers);
}
