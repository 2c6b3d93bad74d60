package me.ele.saas.retail.base.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.valravel.ebai.util.AppUtils;

import me.ele.hb.superlocation.LocationListener;
import me.ele.hb.superlocation.SuperLocationManager;
import me.ele.hb.superlocation.config.OnceConfig;
import me.ele.hb.superlocation.config.PeriodConfig;
import me.ele.hb.superlocation.config.SuperConfig;
import me.ele.hb.superlocation.model.CustomLocation;
import me.ele.hb.superlocation.provider.LogProvider;
import me.ele.hb.superlocation.service.LocationError;

/**
 * The app's position while it works: sets the location library up on first use, runs its periodic
 * requests and keeps the latest position for the pages that ask.
 */
public class DeliveryTraceManager {
    private static final String TAG = "DeliveryTraceManager";
    private static final String SERVICE_ID = "delivery_trace";
    private static final DeliveryTraceManager INSTANCE = new DeliveryTraceManager();

    /**
     * Volatile because the location library's listener writes it while pages read it.
     */
    private volatile CustomLocation locationInfo;
    private boolean initialized;

    private final LocationListener periodListener = new LocationListener() {
        @Override
        public void onLocationSuccess(CustomLocation location) {
            // Only a success replaces the position; a failure keeps the previous one.
            locationInfo = location;
        }

        @Override
        public void onLocationFailed(LocationError error) {
            Log.w(TAG, "period location failed: " + error);
        }

        @Override
        public String getServiceId() {
            return SERVICE_ID;
        }
    };

    public static DeliveryTraceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so two first calls cannot set the library up or register the listener twice.
     */
    private synchronized void ensureInit() {
        if (initialized) {
            return;
        }
        SuperConfig config = new SuperConfig.Builder()
                .periodConfig(PeriodConfig.getDefault())
                .onceConfig(OnceConfig.getDefault())
                .logProvider(new LogProvider() {
                    @Override
                    public void log(int level, String tag, String msg) {
                        // Library levels map as follows: 3 or more gives ERROR, 2 gives WARN, 1
                        // gives INFO, and anything else (0, negatives) gives DEBUG.
                        Log.println(level >= 3 ? Log.ERROR : level == 2 ? Log.WARN : level == 1 ? Log.INFO : Log.DEBUG, tag, msg);
                    }
                })
                .build();
        SuperLocationManager.init(AppUtils.getApplicationContext(), config);
        // The listener is registered once here. Starting and stopping later do not register it
        // again.
        SuperLocationManager.getInstance().registerPeriodLocationListener(periodListener);
        // This is set last, so if setup throws, the next call tries again.
        initialized = true;
    }

    public String[] getForegroundLocationPermission() {
        // Both permissions are asked together, so the user may grant either precise or approximate
        // location.
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    public boolean isForegroundLocationPermissionGranted() {
        Context context = AppUtils.getApplicationContext();
        // Either grant counts as permission in the foreground.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isBackgroundLocationPermissionGranted() {
        // Before Android 10 there is no separate background permission, so the foreground grant
        // covers it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return isForegroundLocationPermissionGranted();
        }
        return AppUtils.getApplicationContext().checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void startPeriodLocation() {
        ensureInit();
        SuperLocationManager.getInstance().startPeriodLocation();
    }

    public void stopPeriodLocation() {
        // Without an earlier start the library was never set up, so nothing is stopped.
        if (initialized) {
            SuperLocationManager.getInstance().stopPeriodLocation();
        }
    }

    /**
     * The latest position of the periodic requests, or null before the first one.
     */
    public CustomLocation getLocationInfo() {
        return locationInfo;
    }
}
