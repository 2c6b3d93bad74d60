/*
 * Loads native libraries at most once per name or path, recording each success in a shared set
 * that makes later calls return early. loadLibrary gets the current Application by reflection on
 * ActivityThread and loads through ReLinker; on failure it reports to NativeErrorReporter and
 * retries with System.loadLibrary. load passes a file path to System.load.
 */
package me.ele.paganini.utils;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import p.r.o.x.y.PrivacyApi;

public class DPJ2CLoader {

    /**
     * Only successes are added, so a name that failed is tried again on the next call.
     */
    public static Set<String> params = new HashSet<>();

    // Tries ReLinker with the current application first, then falls back to System.loadLibrary.
    public static void loadLibrary(String paramString)
    {
        if (params.contains(paramString))
            return;
        try {
            Class tmpClazz = Class.forName("android.app.ActivityThread");
            Method currentApplication = tmpClazz.getMethod("currentApplication");
            Context context = (Context) PrivacyApi.invoke(currentApplication, null, (Object[]) null);
            ReLinker.loadLibrary(context, paramString);
            params.add(paramString);
        } 
        catch (Exception | UnsatisfiedLinkError e) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("param", paramString);
            NativeErrorReporter.a("DP2_J2C_LOADLIBRARY_RELINKER_FAILED", asException(e), map);
            try {
                System.loadLibrary(paramString);
                params.add(paramString);
            } catch (Exception ex) {
                NativeErrorReporter.a("DP_J2C_LOADLIBRARY_FAILED", asException(e), map);
            }
        }
    }

    public static void load(String paramString) {
        if (params.contains(paramString))
            return;
        try {
            System.load(paramString);
            params.add(paramString);
        } catch (Exception e) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("param", paramString);
            NativeErrorReporter.a("DP2_J2C_LOAD_FAILED", e, map);
        }
    }

    /**
     * Lets an Error be passed to the reporter, which accepts only Exception; an Exception is
     * returned as is.
     */
    private static Exception asException(Throwable t) {
        return t instanceof Exception ? (Exception) t : new Exception(t);
    }
}
