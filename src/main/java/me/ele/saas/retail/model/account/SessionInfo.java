/*
 * Session payload read by Gson. The type, account, bizExt and user fields map to the keys named in
 * their annotations. The metaData field has no annotation, so Gson matches it only by its field
 * name. Otherwise it is supplied through its setter.
 */
package me.ele.saas.retail.model.account;

import com.google.gson.annotations.SerializedName;

public class SessionInfo {
    @SerializedName("type")
    private String type;
    @SerializedName("account")
    private Account account;
    @SerializedName("bizExt")
    private BizExt bizExt;
    @SerializedName("user")
    private User user;

    /**
     * This can stay null when a payload lacks it, so callers must check before use.
     */
    private SessionMetaData metaData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public BizExt getBizExt() {
        return bizExt;
    }

    public void setBizExt(BizExt bizExt) {
        this.bizExt = bizExt;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public SessionMetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(SessionMetaData metaData) {
        this.metaData = metaData;
    }
}
