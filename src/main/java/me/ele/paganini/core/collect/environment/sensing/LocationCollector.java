/*
 * LocationCollector is a Probe with static native methods returning a Location, a List of strings
 * or a String-to-Object map. It keeps static fields that hold the latest location and sensor
 * state. Because that state is static, every instance and caller sees the same values.
 */
package me.ele.paganini.core.collect.environment.sensing;

import android.content.Context;
import android.hardware.SensorManager;
import android.location.Location;

import com.ali.security.MinosSecurityLoad;

import java.util.List;
import java.util.Map;

import me.ele.paganini.core.collect.Probe;
import me.ele.paganini.core.model.DataStore;

public class LocationCollector implements Probe {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    /**
     * Public and mutable, so code outside this class can read or replace the shared location.
     */
    public static Location location = null;
    private static SensorManager sensorManager = null;
    /**
     * Five floats, all 0.0f until written.
     */
    private static float[] gravityValues = new float[5];
    /**
     * Starting values are -9999.9F for sensorValue, -1 for accuracyLevel and 0 for lastTimestamp,
     * and no Java code here resets them.
     */
    private static float sensorValue = -9999.9F;
    private static int accuracyLevel = -1;
    private static long lastTimestamp = 0;

    private native static Location a(Context context);

    public native static Location b();
    public native static List<String> c();
    public native static Map<String, Object> d();

    @Override
    public native int a(Context context, DataStore dataStore);

    @Override
    public native String a();
}
