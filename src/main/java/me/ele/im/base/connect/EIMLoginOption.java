/*
 * Base holder for the data passed to EIMConnectService.login. Subclasses must supply getIm2UserId,
 * which together with getDomain forms the EIMUserId that the connection service uses. It also
 * carries the IM2 access and refresh tokens and a nickname through plain getters and setters.
 */
package me.ele.im.base.connect;

public abstract class EIMLoginOption  {

    /**
     * Protected so that subclasses can assign it directly in their constructors.
     */
    protected String userId;

    private String domain;

    private String im2AccessToken;

    private String im2RefreshToken;

    private String bizNickname;

    abstract public String getIm2UserId();

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public String getBizNickname() {
        return bizNickname;
    }

    public String getIm2AccessToken() {
        return im2AccessToken;
    }

    public String getIm2RefreshToken() {
        return im2RefreshToken;
    }

    public void setIm2AccessToken(String im2AccessToken) {
        this.im2AccessToken = im2AccessToken;
    }

    public void setIm2RefreshToken(String im2RefreshToken) {
        this.im2RefreshToken = im2RefreshToken;
    }

    public void setBizNickname(String bizNickname) {
        this.bizNickname = bizNickname;
    }

    @Override
    public String toString() {
        return "im2UserId: " + getIm2UserId() + ", im2AccessToken: " + im2AccessToken + ", im2RefreshToken" + im2RefreshToken + ", domain: " + domain;
    }
}
