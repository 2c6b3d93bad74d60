/*
 * Implements the Probe interface with native methods only. Its only Java state is a motion sensor
 * listener reference, which starts as null.
 */
package me.ele.paganini.core.collect.environment.sensor;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

import me.ele.paganini.core.collect.Probe;
import me.ele.paganini.core.model.DataStore;

public class EnvironmentCollector implements Probe {
    // Loads the native library that implements the native methods below.
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    private MotionSensorListener motionSensorListener = null;

    @Override
    public native int a(Context applicationContext, DataStore store);

    @Override
    public native String a();
}
