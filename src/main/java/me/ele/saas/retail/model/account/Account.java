package me.ele.saas.retail.model.account;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in account of a session, as the login-info answer gives it.
 */
public class Account {
    /**
     * Gson fills fields by the SerializedName keys, so the Java names can change freely. A missing
     * key leaves its field null.
     */
    @SerializedName("accountId")
    private String accountId;
    @SerializedName("accountName")
    private String accountName;

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }
}
