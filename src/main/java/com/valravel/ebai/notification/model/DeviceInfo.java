/*
 * Plain holder for the device details that SettingsCollector attaches to each snapshot.
 */
package com.valravel.ebai.notification.model;

public class DeviceInfo {
    public int sdkVersion;
    public String brand;
    public String model;
    public String vendorVersion;
    public String androidVersion;
    public String utdid;
}
