/*
 * Gives Java code one static native call, a, that maps a String to a String; SLoad runs first
 * whenever the class initializes.
 */
package me.ele.paganini.bridge;

import com.ali.security.MinosSecurityLoad;

public class CryptoBridge {

    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }
    
    public static native String a(String input);
    
}
