/*
 * Login option that keeps its own domain and nickname fields, overriding the base accessors. It
 * derives the IM2 user id by prefixing the user id with the role type, and holds an
 * EIMAuthTokenCallback exposed through getCallback.
 */
package me.ele.im.base.connect;

import me.ele.im.base.user.EIMAuthTokenCallback;

public class EIM2LoginOption extends EIMLoginOption {

    private String domain;

    /**
     * 业务身份
     */
    private String roleType;

    private String bizNickname;

    private EIMAuthTokenCallback callback;

    /**
     * @param userId   用户id
     * @param roleType 业务身份
     * @param callback token 回调
     */
    public EIM2LoginOption(String userId, String roleType, EIMAuthTokenCallback callback) {
        this.userId = userId;
        this.roleType = roleType;
        this.callback = callback;
        // Domain starts at a fixed default until setDomain replaces it.
        this.domain = "eleme";
    }

    @Override
    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public String getBizNickname() {
        return bizNickname;
    }

    public EIMAuthTokenCallback getCallback() {
        return callback;
    }

    @Override
    public void setBizNickname(String bizNickname) {
        this.bizNickname = bizNickname;
    }

    /**
     * Example: roleType "R" with userId "123" gives "R123"; a null part appears as the text null.
     */
    @Override
    public String getIm2UserId() {
        // {roleType}{userId}
        return String.format("%s%s", roleType, userId);
    }

}
