/*
 * Singleton that, once started, checks the GPS switch and location permissions each time the app
 * comes to the foreground and reports both to the configured PermissionProvider. Building the
 * instance registers its own AppLifecycleObserver with the Application, so the first getInstance
 * call needs the app context to be set already. start and stop only attach or detach this object
 * as a proxy; the observer stays registered with the Application. Going to the background does
 * nothing.
 */
package me.ele.hb.superlocation.permission;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import me.ele.hb.superlocation.config.ConfigManager;
import me.ele.hb.superlocation.utils.GpsUtils;
import me.ele.hb.superlocation.utils.PermissionUtil;

public class PermissionManager implements AppLifecycleObserver.SwitchProxy {

    private static volatile PermissionManager instance;

    private AppLifecycleObserver lifecycleObserver = new AppLifecycleObserver();

    private PermissionManager() {
        Application context = (Application) me.ele.hb.superlocation.utils.Application.getApplicationContext();
        context.registerActivityLifecycleCallbacks(lifecycleObserver);
    }

    public static PermissionManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }

        return instance;
    }

    public void start() {
        lifecycleObserver.registerProxy(this);
    }

    public void stop() {
        lifecycleObserver.unRegisterProxy(this);
    }

    @Override
    public void onSwitchToForeground() {
        notifyPermissionStatus();
    }

    @Override
    public void onSwitchToBack() {

    }

    private void notifyPermissionStatus() {
        Context context = me.ele.hb.superlocation.utils.Application.getApplicationContext();
        // Returns quietly if the app context isn't set; the provider is read from config on every
        // call, so a changed provider is used from the next foreground switch.
        if (context == null) {
            return;
        }
        PermissionProvider provider = ConfigManager.getInstance().getConfig().getPermissionProvider();

        boolean isGpsOpen = GpsUtils.isGpsOpen(context);
        if (provider != null) {
            provider.onGpsStatus(isGpsOpen);
        }

        String[] locationPermissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // Coarse and fine permissions go to one check, and the same array is passed to the
        // provider so it knows which permissions were tested.
        boolean isLocationPermissionGranted =
                PermissionUtil.checkPermission(context, locationPermissions);

        if (provider != null) {
            provider.onLocationPermissionStatus(isLocationPermissionGranted, locationPermissions);
        }
    }
}
