/*
 * Tags where a CustomLocation came from, AMap or system, GPS or network, plus BEST_POINT.
 */
package me.ele.hb.superlocation.model;

public enum LocationType {
    AMAP_GPS,
    AMAP_NETWORK,
    SYS_GPS,
    SYS_NETWORK,
    BEST_POINT
}
