/*
 * Lists the accuracy modes a request can ask for, each with a Chinese label.
 */
package me.ele.hb.superlocation.model;

public enum  LocationMode {
    HIGHT_ACCURACY("高精度定位"),
    BATTERY_SAVING("省电模式、网络定位"),
    DEVICE_SENSORS("设备模式");

    private String name;

    LocationMode(String name) {
        this.name = name;
    }
}
