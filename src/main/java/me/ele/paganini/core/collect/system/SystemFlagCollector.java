/*
 * SystemFlagCollector is a Probe whose static native methods each take a Context and return an int
 * or a boolean. Its Probe overrides are native as well, and all of them are bound through the
 * static block's SLoad call.
 */
package me.ele.paganini.core.collect.system;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

import me.ele.paganini.core.collect.Probe;
import me.ele.paganini.core.model.DataStore;

public class SystemFlagCollector implements Probe {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    private native static boolean c(Context context);
    private native static int d(Context context);

    public native static int b(Context context);
    public native static boolean a(Context context);

    @Override
    public native int a(Context context, DataStore dataStore);

    @Override
    public native String a();
}
