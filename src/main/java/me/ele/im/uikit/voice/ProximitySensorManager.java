/*
 * Tracks whether something is close to the proximity sensor and reports only changes between near
 * and far to a single Listener. setListener stores the listener and also registers or unregisters
 * this object with the SensorManager, so passing null stops sensor events. onSensorChanged updates
 * the isNear flag that isNear() reads.
 */
package me.ele.im.uikit.voice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import p.r.o.x.y.PrivacyApi;

class ProximitySensorManager implements SensorEventListener {

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private Listener listener;
    private boolean isNear;

    ProximitySensorManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor service or no sensor, setListener only stores the listener and isNear()
        // keeps returning false.
        sensor = sensorManager != null ? PrivacyApi.getDefaultSensor(sensorManager, Sensor.TYPE_PROXIMITY) : null;
    }

    void setListener(Listener listener) {
        this.listener = listener;
        if (sensorManager != null && sensor != null) {
            if (listener != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                sensorManager.unregisterListener(this);
            }
        }
    }

    boolean isNear() {
        return isNear;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // A reading below the sensor's maximum range counts as near; with a range of 5, a value of
        // 0 is near and 5 is far. Because isNear starts false, a first far reading fires nothing.
        boolean near = sensorEvent.values[0] < sensorEvent.sensor.getMaximumRange();
        if (isNear != near) {
            isNear = near;
            if (listener != null) {
                listener.onNear(near);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    interface Listener {

        void onNear(boolean near);
    }
}
