/*
 * Request object for the MTOP card template query. The upper-case fields give the API name, its
 * version, and whether ecode or session is needed. The remaining public fields are the query
 * parameters, each starting as an empty string.
 */
package me.ele.saas.retail.im.mist.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMistRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alsc.impaas.queryCardTemplateForEb";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    public String sourceApp = "";
    public String startTime = "";
    public String domain = "";
    public String sysType = "";
    public String appName = "";
    public String appVersion = "";
    public String userTypeCode = "";
    public String imSdkVersion = "";
    public String industryType = "";
    public String deviceId = "";
    public String templateId = "";
    public String templateVersion = "";
    public String userId = "";
    public String msgId = "";
}
