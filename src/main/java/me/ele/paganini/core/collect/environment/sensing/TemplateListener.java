/*
 * TemplateListener is a final package-private SensorEventListener. Both of its callbacks are
 * native, so an instance passed to SensorManager.registerListener delivers each sensor event and
 * accuracy change straight into native code.
 */
package me.ele.paganini.core.collect.environment.sensing;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.ali.security.MinosSecurityLoad;

final class TemplateListener implements SensorEventListener {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    @Override
    public native void onSensorChanged(SensorEvent event);

    @Override
    public native void onAccuracyChanged(Sensor sensor, int accuracy);
}
