/*
 * NativeGuard has one native instance method with no arguments, bound by SLoad in its static
 * block.
 */
package me.ele.paganini.core.collect.guard;

import com.ali.security.MinosSecurityLoad;

public class NativeGuard{
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }
    public native void a();
}
