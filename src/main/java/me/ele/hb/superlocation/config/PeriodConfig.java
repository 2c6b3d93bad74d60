/*
 * Mutable settings for periodic updates; SuperLocationManager copies interval and mode into a
 * PeriodRequest and passes the config itself so the engine can read its engine choice.
 */
package me.ele.hb.superlocation.config;

import me.ele.hb.superlocation.model.LocationEngine;
import me.ele.hb.superlocation.model.LocationMode;

public class PeriodConfig {

    private LocationEngine engine;

    private LocationMode mode;

    private long interval;

    public PeriodConfig(LocationEngine engine, LocationMode mode, long interval) {
        this.engine = engine;
        this.mode = mode;
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public LocationEngine getEngine() {
        return engine;
    }

    public void setEngine(LocationEngine engine) {
        this.engine = engine;
    }

    public LocationMode getMode() {
        return mode;
    }

    public void setMode(LocationMode mode) {
        this.mode = mode;
    }

    public static PeriodConfig getDefault(){
        // 20 * 1000 evaluates to an interval of 20000.
        return new PeriodConfig(LocationEngine.AMAP, LocationMode.HIGHT_ACCURACY, 20 * 1000);
    }

    @Override
    public String toString() {
        return "PeriodConfig{" +
                "locationEngine=" + engine +
                ", locationMode=" + mode +
                ", interval=" + interval +
                '}';
    }
}
