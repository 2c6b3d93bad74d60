/*
 * Routes once and periodic location requests to two services built on AMapClient, each given its
 * own client from a separate factory call. Periodic work is exclusive: starting always stops the
 * running session first, and PermissionManager is started after the service starts and stopped
 * whenever the service stops. Listener registration goes only to the periodic service, since once
 * requests take their listener per call.
 */
package me.ele.hb.superlocation;

import android.content.Context;

import me.ele.hb.superlocation.config.OnceConfig;
import me.ele.hb.superlocation.config.PeriodConfig;
import me.ele.hb.superlocation.permission.PermissionManager;
import me.ele.hb.superlocation.service.client.AMapClient;
import me.ele.hb.superlocation.service.client.factory.AMapLocationClientFactory;
import me.ele.hb.superlocation.service.impl.OnceLocationService;
import me.ele.hb.superlocation.service.impl.PeriodLocationService;

class SuperLocationEngine {
    private static final String TAG = "SuperLocationEngine";

    OnceLocationService<AMapClient> mAMapOnceService;

    PeriodLocationService<AMapClient> mAMapPeriodService;

    SuperLocationEngine(Context context) {
        mAMapOnceService = new OnceLocationService<>(context, AMapLocationClientFactory.create());
        mAMapPeriodService = new PeriodLocationService<>(context, AMapLocationClientFactory.create());
    }

    void startOnceLocation(OnceRequest request, OnceConfig onceConfig, LocationListener locationListener) {
        // every engine is currently served by AMap
        switch (onceConfig.getEngine()) {
            case SYS:
            case AMAP:
            default:
                mAMapOnceService.startOnceLocation(request, locationListener);
                break;
        }
    }

    void startPeriodLocation(PeriodRequest request, PeriodConfig config) {
        // Stopping first lets a call with new settings act as a restart; PermissionManager is
        // stopped here and started again below.
        stopPeriodLocation();

        switch (config.getEngine()) {
            case SYS:
            case AMAP:
            default:
                mAMapPeriodService.startPeriodLocation(request);
                break;
        }
        // Started only after the service call returns, pairing with the stop in
        // stopPeriodLocation.
        PermissionManager.getInstance().start();
    }

    void registerPeriodLocationListener(LocationListener listener) {
        mAMapPeriodService.registerPeriodLocationListener(listener);
    }

    void unregisterPeriodLocationListener(LocationListener listener) {
        mAMapPeriodService.unregisterPeriodLocationListener(listener);
    }

    void unregisterPeriodLocationListener(String id) {
        mAMapPeriodService.unregisterPeriodLocationListener(id);
    }

    void stopPeriodLocation() {
        mAMapPeriodService.stopPeriodLocation();
        PermissionManager.getInstance().stop();
    }
}
