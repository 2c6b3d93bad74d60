/*
 * Common request fields for emoji requests, all carried as strings.
 */
package me.ele.im.base.emoji.network;

public class RequestBody {

    public String deviceId;
    public String userTypeCode;
    public String startTime;
    public String industryType;
    public String sysType;
    public String domain;
    public String appName;
    public String appVersion;
    public String sourceApp;
}
