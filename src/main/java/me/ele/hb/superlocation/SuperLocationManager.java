/*
 * Public singleton entry point that owns one SuperLocationEngine and the current SuperConfig. init
 * must run before getInstance; once requests read OnceConfig from the config held here, while
 * periodic starts read PeriodConfig back from ConfigManager, so both copies are updated together.
 * updateLocationConfig restarts periodic location when it was running through this manager.
 */
package me.ele.hb.superlocation;

import android.content.Context;
import android.text.TextUtils;

import me.ele.hb.superlocation.config.ConfigManager;
import me.ele.hb.superlocation.config.PeriodConfig;
import me.ele.hb.superlocation.config.SuperConfig;
import me.ele.hb.superlocation.model.LocationMode;

public class SuperLocationManager {

    public static final String TAG = "SuperLocationManager";

    private SuperConfig config;

    private SuperLocationEngine engine;

    private Context context;

    /**
     * Set by startPeriodLocation and cleared by stopPeriodLocation; decides whether a config
     * update must restart.
     */
    private volatile boolean periodLocationRunning;

    private volatile static SuperLocationManager instance;

    public static void init(Context context, SuperConfig config) {
        // Double-checked locking; once an instance exists, later init calls are ignored, including
        // their config.
        if (instance == null) {
            synchronized (SuperLocationManager.class) {
                if (instance == null) {
                    instance = new SuperLocationManager(context, config);
                }
            }
        }
    }

    public static SuperLocationManager getInstance() {
        if (instance == null)
            throw new RuntimeException("please call SuperLocationManager.init() first");

        return instance;
    }

    private SuperLocationManager(Context context, SuperConfig config) {
        ConfigManager.getInstance().setConfig(config);
        this.config = ConfigManager.getInstance().getConfig();
        // Holds the application context, not the caller's, for the lifetime of the singleton.
        this.context = context.getApplicationContext();
        engine = new SuperLocationEngine(this.context);
    }

    public void startOnceLocation(OnceRequest request, LocationListener listener) {
        engine.startOnceLocation(request, config.getOnceConfig(), listener);
    }

    public void startOnceLocation(boolean isNeedAddress, LocationListener listener) {
        OnceRequest.Builder builder = new OnceRequest.Builder();
        builder.isNeedAddress(isNeedAddress)
                .mode(LocationMode.HIGHT_ACCURACY);
        // minDistanceM stays 0 for this convenience form.
        startOnceLocation(builder.build(), listener);
    }

    public void startOnceLocation(LocationListener listener) {
        startOnceLocation(false, listener);
    }

    public void startPeriodLocation() {
        stopPeriodLocation();
        // Read from ConfigManager rather than this.config; updateLocationConfig sets both before
        // calling here.
        PeriodConfig config = ConfigManager.getInstance().getConfig().getPeriodConfig();
        PeriodRequest.Builder builder = new PeriodRequest.Builder();
        builder.interval(config.getInterval())
                .mode(config.getMode());
        engine.startPeriodLocation(builder.build(), config);
        periodLocationRunning = true;
    }

    public void registerPeriodLocationListener(LocationListener listener) {
        engine.registerPeriodLocationListener(listener);
    }


    public void unregisterPeriodLocationListener(LocationListener listener) {
        engine.unregisterPeriodLocationListener(listener);
    }

    public void unregisterPeriodLocationListener(String id) {
        engine.unregisterPeriodLocationListener(id);
    }

    public void stopPeriodLocation() {
        engine.stopPeriodLocation();
        periodLocationRunning = false;
    }

    public void updateLocationConfig(SuperConfig config) {
        // Change detection compares SuperConfig.toString, which covers the app key and the two
        // nested configs but not the providers, so a config differing only in providers returns
        // here unchanged.
        if (TextUtils.equals(config.toString(), this.config.toString())) {
            return;
        }
        this.config = config;
        // ConfigManager must be updated before the restart below, because startPeriodLocation
        // reads PeriodConfig from it.
        ConfigManager.getInstance().setConfig(config);

        /**
         * 注意：当正处于定位中的时候修改参数，需要重启定位
         */
        if (periodLocationRunning) {
            startPeriodLocation();
        }
    }
}
