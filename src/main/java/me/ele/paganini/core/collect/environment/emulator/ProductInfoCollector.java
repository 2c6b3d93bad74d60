/*
 * ProductInfoCollector is a Probe made of native methods only. Seven private instance methods take
 * a Context and return a String or an int. Three static methods return a boolean, and one of those
 * is public. The static block calls SLoad before any of them can be called.
 */
package me.ele.paganini.core.collect.environment.emulator;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

import me.ele.paganini.core.collect.Probe;
import me.ele.paganini.core.model.DataStore;

public class ProductInfoCollector implements Probe {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    private native String b(Context context);
    private native String c(Context context);
    private native String e(Context context);
    private native int a(Context context);
    private native int d(Context context);
    private native int f(Context context);
    private native int g(Context context);

    private native static boolean c();
    private native static boolean d();
    public native static boolean b();

    @Override
    public native int a(Context context, DataStore dataStore);

    @Override
    public native String a();
}
