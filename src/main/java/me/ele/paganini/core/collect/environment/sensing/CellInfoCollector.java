/*
 * CellInfoCollector is a Probe with native helpers that turn a Context or a List of CellInfo into
 * a String-to-Object map. It also has one public static map-returning method. SLoad runs in the
 * static block before any of them.
 */
package me.ele.paganini.core.collect.environment.sensing;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.ali.security.MinosSecurityLoad;

import java.util.List;
import java.util.Map;

import me.ele.paganini.core.collect.Probe;
import me.ele.paganini.core.model.DataStore;

public class CellInfoCollector implements Probe {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    /**
     * A package-private instance field starting null, so each collector object holds its own
     * TelephonyManager slot rather than sharing one.
     */
    TelephonyManager telephonyManager = null;

    private native Map<String, Object> a(Context context);
    private native Map<String, Object> b(Context context);
    private native Map<String, Object> a(List<CellInfo> cells);

    public native static Map<String, Object> b();

    @Override
    public native int a(Context context, DataStore dataStore);

    @Override
    public native String a();
}
