/*
 * Carries reporting state for the native side: timing fields, an enabled flag, the caller's
 * parameter map, an app context and a static list of known code strings built once when the class
 * loads. Construction stores the context and parameters and then calls the native c, so c sees
 * both already set. The other methods are native overloads of a, b and d.
 */
package me.ele.paganini.core;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.paganini.Paganini;
import me.ele.paganini.core.collect.Collector;
import me.ele.paganini.core.model.DataStore;

public class ReportManager {

    /**
     * Holds seconds, truncated by integer division: for example, 12,345 ms gives 12.
     */
    private long startTime = System.currentTimeMillis() / 1000;
    private long lastTime = 0;
    private long elapsedTime = 0;
    public boolean enabled = false;

    private Collector collector = null;
    private Map<String, Object> params;
    private DataStore callback = null;
    private Context appContext = null;

    /**
     * Filled with 67 strings in insertion order after SLoad returns. The field is public, static
     * and not final, so any code can replace the list or change its contents.
     */
    public static List<String> knownCodes = null;

    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
        knownCodes = new ArrayList<String>();
        knownCodes.add("Aa1");
        knownCodes.add("Aa2");
        knownCodes.add("Aa3");
        knownCodes.add("Aa4");
        knownCodes.add("Aa5");
        knownCodes.add("Aa6");
        knownCodes.add("Aa7");
        knownCodes.add("Aa8");
        knownCodes.add("Aa9");
        knownCodes.add("Aa10");
        knownCodes.add("Aa11");
        knownCodes.add("Aa12");
        knownCodes.add("Aa13");
        knownCodes.add("Aa14");
        knownCodes.add("Aa15");
        knownCodes.add("Aa16");
        knownCodes.add("Aa17");
        knownCodes.add("Aa18");
        knownCodes.add("Ab1");
        knownCodes.add("Ab2");
        knownCodes.add("Ab3");
        knownCodes.add("Ab4");
        knownCodes.add("Ab5");
        knownCodes.add("Ab7");
        knownCodes.add("Ab8");
        knownCodes.add("Ac1");
        knownCodes.add("Ac2");
        knownCodes.add("Ac3");
        knownCodes.add("Ad1");
        knownCodes.add("Ad2");
        knownCodes.add("Ba1");
        knownCodes.add("Ba2");
        knownCodes.add("Ba3");
        knownCodes.add("Ba4");
        knownCodes.add("Ba5");
        knownCodes.add("Ba6");
        knownCodes.add("Ba7");
        knownCodes.add("Ba8");
        knownCodes.add("Ba10");
        knownCodes.add("Ba11");
        knownCodes.add("Ba12");
        knownCodes.add("Bb1");
        knownCodes.add("Bb4");
        knownCodes.add("Bc5");
        knownCodes.add("Bd1");
        knownCodes.add("Bd3");
        knownCodes.add("Bd5");
        knownCodes.add("Bd6");
        knownCodes.add("Bd7");
        knownCodes.add("Bd8");
        knownCodes.add("Bd9");
        knownCodes.add("Bd10");
        knownCodes.add("Bd11");
        knownCodes.add("Bd13");
        knownCodes.add("Bd16");
        knownCodes.add("Be1");
        knownCodes.add("Be2");
        knownCodes.add("Be3");
        knownCodes.add("Be4");
        knownCodes.add("Ce9");
        knownCodes.add("Ce10");
        knownCodes.add("Cf8");
        knownCodes.add("Cf9");
        knownCodes.add("Cf11");
        knownCodes.add("Cf12");
        knownCodes.add("Cf13");
        knownCodes.add("Cf15");
    }

    public ReportManager(Context context, Map params) {
        // A null context falls back to Paganini.getContext(), so callers without a context at hand
        // may pass null.
        if(null == context) {
            context = Paganini.getContext();
        }
        this.appContext = context;
        // Keeps the caller's map object itself, so later edits by the caller show up here.
        this.params = params;
        // Called last so that the native initializer runs with appContext and params already
        // assigned.
        c();
    }

    private native void c();

    /**
     * The boxed Boolean parameter can receive null, unlike the primitive boolean of the private
     * overload below.
     */
    public static native String a(ReportManager manager, Boolean fast);

    public native void a(Context context);

    public native void a();

    private native void a(Map<String, Object> newParams);

    public native int b();

    private native int d();

    /**
     * Differs from the public static a by taking a HashMap and a primitive boolean, and by being
     * an instance method.
     */
    private native String a(HashMap<String, Object> params, boolean isFast);

}
