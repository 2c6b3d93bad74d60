/*
 * Parameter object for the getImLoginInfo MTOP request, carrying a merchant code and token
 * together with the API name, version and the ecode and session flags.
 */
package me.ele.saas.retail.im.login;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class IMGetUserIdRequest implements IMTOPDataObject {

    /**
     * API_NAME has a getter but no setter, so each instance always targets this API; VERSION and
     * both flags can be changed per request.
     */
    private String API_NAME = "mtop.com.ele.tc.supply.chain.im.getImLoginInfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String merchantCode;
    private String token;

    public String getVERSION() {
        return VERSION;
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

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
