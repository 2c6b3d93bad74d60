/*
 * ProcessCollector is a Probe backed by static native methods. One public method returns a Set of
 * strings, and its private helpers take a String or nothing. All of them are bound by the SLoad
 * call in the static block.
 */
package me.ele.paganini.core.collect.environment.emulator;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

import java.util.Set;

import me.ele.paganini.core.collect.Probe;
import me.ele.paganini.core.model.DataStore;

public class ProcessCollector implements Probe {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    private native static boolean a(String name);
    private native static String c();

    public native static Set<String> b();

    @Override
    public native int a(Context context, DataStore dataStore);

    @Override
    public native String a();
}
