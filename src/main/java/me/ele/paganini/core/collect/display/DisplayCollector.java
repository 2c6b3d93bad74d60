/*
 * DisplayCollector is a Probe whose behaviour lives entirely in native methods; the static block
 * calls MinosSecurityLoad.SLoad once when the class initializes, before any of them can run. The
 * Java side only keeps per-instance display fields, all starting at zero.
 */
package me.ele.paganini.core.collect.display;

import android.content.Context;
import android.view.View;

import com.ali.security.MinosSecurityLoad;

import me.ele.paganini.core.collect.Probe;
import me.ele.paganini.core.model.DataStore;

public class DisplayCollector implements Probe {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    /**
     * Width, height and density start at 0 and the dpi and refresh rate at 0.0, so an unset value
     * looks the same as a measured zero.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int density = 0;
    private float xdpi = 0.0f;
    private float ydpi = 0.0f;

    private double refreshRate = 0.0;

    public native void a(Context context);

    public native int b();
    public native double c();
    public native static int a(View view);
    public native static String b(Context context);

    @Override
    public native int a(Context context, DataStore dataStore);

    @Override
    public native String a();
}
