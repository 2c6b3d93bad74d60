/*
 * BootTimeProbe offers one static native method from Context to long, reachable once the static
 * block's SLoad call has run.
 */
package me.ele.paganini.core.collect.environment.emulator;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

public class BootTimeProbe {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    public native static long a(Context context);
}
