/*
 * Listens to motion sensor events for native code. The private constructor looks up the gyroscope,
 * accelerometer and gravity sensors through PrivacyApi, allocates the buffers, and then runs a
 * native setup step whose exceptions are reported instead of thrown. The sensor callbacks and
 * every other method are native, so the fields below are shared state for those native methods.
 * The class can only be instantiated through its private constructor, and the static instance
 * field holds a single reference.
 */
package me.ele.paganini.core.collect.environment.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ali.security.MinosSecurityLoad;

import java.util.ArrayList;
import java.util.Map;

import me.ele.paganini.utils.NativeErrorReporter;

import p.r.o.x.y.PrivacyApi;

class MotionSensorListener implements SensorEventListener {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    private static MotionSensorListener instance = null;
    private static final int SAMPLE_WINDOW_MS = 5000;
    private static final int SAMPLE_STEP_MS = 500;
    private static final float NOISE_THRESHOLD = 0.00009f;
    private boolean registered = false;
    private Context context = null;
    private ArrayList<Float> sampleBuffer = null;
    private ArrayList<Float> sampleTimes = null;
    private SensorManager sensorManager = null;
    private Sensor gyroscopeSensor = null;
    private Sensor accelerometerSensor = null;
    private Sensor gravitySensor = null;
    private long lastSampleTime = 0L;
    private long startTime = 0L;
    private int sampleCount = 0;
    private float[] vectorBuffer = null;
    private int phase = 0;
    private int accuracy = 0;
    private int stableCount = 0;
    private boolean stable = false;
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    private float lastZ = 0.0f;
    private long lastEventTime = 0L;

    /**
     * Requires a non-null context. getSystemService is called on it directly, so a null context
     * throws after only the context field has been set.
     */
    private MotionSensorListener(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gyroscopeSensor = PrivacyApi.getDefaultSensor(sensorManager, Sensor.TYPE_GYROSCOPE);
        accelerometerSensor = PrivacyApi.getDefaultSensor(sensorManager, Sensor.TYPE_ACCELEROMETER);
        gravitySensor = PrivacyApi.getDefaultSensor(sensorManager, Sensor.TYPE_GRAVITY);
        // The buffers are created before the native setup call, so they already exist, empty, when
        // that call runs.
        vectorBuffer = new float[3];
        sampleBuffer = new ArrayList<Float>();
        sampleTimes = new ArrayList<Float>();

        // Any Exception from the native setup is reported through NativeErrorReporter and
        // swallowed, so construction still completes. Errors are not caught.
        try {
            d();
        } catch (Exception e) {
            NativeErrorReporter.reportError("DP2_COMMON_ERROR", e, null);
        }
    }

    static native MotionSensorListener a(Context context);

    public native void a();

    @Override
    public native void onSensorChanged(SensorEvent event);

    @Override
    public native void onAccuracyChanged(Sensor sensor, int accuracy);

    private native void d();

    private native void c();

    private native void a(SensorEvent event);

    private native void b(SensorEvent event);

    private native void c(SensorEvent event);

    public native Map<String, Object> b();

    private native Map a(ArrayList<Float> buffer);

    private native Map e();
}
