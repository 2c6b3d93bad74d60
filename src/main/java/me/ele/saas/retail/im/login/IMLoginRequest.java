/*
 * Parameter object for the MTOP call that fetches an IM PaaS login token. Besides the fixed API
 * name it carries a version and ecode and session flags, plus app, device, industry and location
 * fields that stay null or zero unless a caller sets them. Each field is reached through a plain
 * getter and setter pair, and the class implements IMTOPDataObject, the MTOP request-object type.
 */
package me.ele.saas.retail.im.login;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class IMLoginRequest implements IMTOPDataObject {

    /**
     * No setter exists for API_NAME, so this endpoint is fixed for every instance, while VERSION
     * can be overridden through setVERSION.
     */
    private String API_NAME = "mtop.alsc.impaas.getLoginTokenForAelophy";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    /**
     * Both flags start false; setNEED_ECODE and setNEED_SESSION are the only way to turn them on.
     */
    private boolean NEED_SESSION = false;

    /**
     * All String fields start null; a caller fills only the ones it needs.
     */
    private String appVersion = null;

    private String sysType = null;

    private String sourceApp = null;

    private String appName = null;

    private String sourceTraceId = null;

    private String deviceId = null;

    private String userTypeCode = null;

    private String imSdkVersion = null;

    private String industryType = null;

    private String extData = null;

    private String domain = null;

    /**
     * x and y are primitives defaulting to 0 rather than null, so an unset location reads back as
     * 0.0 and cannot be told apart from a genuine zero coordinate.
     */
    private double x = 0;

    private double y = 0;

    /**
     * startTime is a String here, whereas IMSubmitComplainRequest holds it as a long defaulting to
     * 0; an unset value here stays null.
     */
    private String startTime = null;

    public String getAPI_NAME() {
        return this.API_NAME;
    }

    public String getVERSION() {
        return this.VERSION;
    }

    public void setVERSION(String version) {
        this.VERSION = version;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public String getSourceApp() {
        return sourceApp;
    }

    public void setSourceApp(String sourceApp) {
        this.sourceApp = sourceApp;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSourceTraceId() {
        return sourceTraceId;
    }

    public void setSourceTraceId(String sourceTraceId) {
        this.sourceTraceId = sourceTraceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserTypeCode() {
        return userTypeCode;
    }

    public void setUserTypeCode(String userTypeCode) {
        this.userTypeCode = userTypeCode;
    }

    public String getImSdkVersion() {
        return imSdkVersion;
    }

    public void setImSdkVersion(String imSdkVersion) {
        this.imSdkVersion = imSdkVersion;
    }

    public String getIndustryType() {
        return industryType;
    }

    public void setIndustryType(String industryType) {
        this.industryType = industryType;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

}
