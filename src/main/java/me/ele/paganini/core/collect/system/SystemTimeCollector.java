/*
 * SystemTimeCollector is a Probe with native instance methods. Two of them take a Context and
 * return a long, and a private one returns a String. Each of them is callable after SLoad has run
 * in the static block.
 */
package me.ele.paganini.core.collect.system;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

import me.ele.paganini.core.collect.Probe;
import me.ele.paganini.core.model.DataStore;

public class SystemTimeCollector implements Probe {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    private native String c(Context context);

    public native long a(Context context);
    public native long b(Context context);

    @Override
    public native int a(Context context, DataStore dataStore);

    @Override
    public native String a();
}
