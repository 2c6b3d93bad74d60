package me.ele.im.location;

import com.amap.api.location.AMapLocation;

/** Gives the last known location. */
public interface ILocationProvider {
    AMapLocation onProviderLocation();
}
