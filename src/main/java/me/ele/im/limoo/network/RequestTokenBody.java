package me.ele.im.limoo.network;

/** What the token request sends about the user, app and device. */
public class RequestTokenBody {
    public String userId;
    public String userTypeCode;
    public String sourceApp;
    /**
     * Every field is a String, startTime included, so numbers must be turned into text first.
     */
    public String startTime;
    public String domain;
    public String sysType;
    public String appName;
    public String appVersion;
    public String industryType;
    public String deviceId;
}
