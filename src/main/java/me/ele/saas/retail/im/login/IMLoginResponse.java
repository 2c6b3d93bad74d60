/*
 * Login-token reply; isSuccess checks only that code equals "SUCCESS", so a null code gives false
 * and result is ignored.
 */
package me.ele.saas.retail.im.login;

public class IMLoginResponse {
    public boolean result;
    public String code;
    public String errorCode;
    public String errorMsg;
    public String imPaaS2LoginToken;
    public String imPaaS2LoginRefreshToken;

    public boolean isSuccess() {
        return "SUCCESS".equals(code);
    }
}
