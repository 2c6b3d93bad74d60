/*
 * Receives GPS state and location permission results from PermissionManager on each foreground
 * switch.
 */
package me.ele.hb.superlocation.permission;

public abstract class PermissionProvider {
    public abstract void onGpsStatus(boolean isOpen);
    public abstract void onLocationPermissionStatus(boolean granted, String[] permissions);
}
