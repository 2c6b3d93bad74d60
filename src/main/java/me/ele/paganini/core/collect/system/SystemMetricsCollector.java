/*
 * SystemMetricsCollector is a Probe with static native methods that return ints or floats. Only
 * one of them takes a Context. All of them can run once the static block has called SLoad.
 */
package me.ele.paganini.core.collect.system;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

import me.ele.paganini.core.collect.Probe;
import me.ele.paganini.core.model.DataStore;

public class SystemMetricsCollector implements Probe {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    public native static int b();
    public native static float c();
    public native static int a(Context context);
    public native static float d();

    @Override
    public native int a(Context context, DataStore dataStore);

    @Override
    public native String a();
}
