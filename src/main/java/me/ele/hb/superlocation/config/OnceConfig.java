/*
 * Mutable settings for single fixes: engine, accuracy mode and timeout. SuperLocationEngine
 * switches on the engine, though every case reaches the same once service.
 */
package me.ele.hb.superlocation.config;

import me.ele.hb.superlocation.model.LocationEngine;
import me.ele.hb.superlocation.model.LocationMode;

public class OnceConfig {
    private LocationEngine engine;

    private LocationMode mode;

    private int timeout;

    public OnceConfig(LocationEngine engine, LocationMode mode, int timeout) {
        this.engine = engine;
        this.mode = mode;
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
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

    public static OnceConfig getDefault(){
        // 3 * 1000 evaluates to a timeout of 3000.
        return new OnceConfig(LocationEngine.AMAP, LocationMode.HIGHT_ACCURACY, 3 * 1000);
    }

    @Override
    public String toString() {
        return "OnceConfig{" +
                "locationEngine=" + engine +
                ", locationMode=" + mode +
                ", timeout=" + timeout +
                '}';
    }
}
