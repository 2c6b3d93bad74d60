package me.ele.saas.retail.model.account;

import com.google.gson.annotations.SerializedName;

/**
 * The user behind a session and the merchant it belongs to.
 */
public class User {
    /**
     * Gson fills fields by the SerializedName keys, so the Java names can change freely. A field
     * is null when the answer lacks its key.
     */
    @SerializedName("userId")
    private String userId;
    @SerializedName("merchantCode")
    private String merchantCode;
    @SerializedName("merchantName")
    private String merchantName;

    public String getUserId() {
        return userId;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getMerchantName() {
        return merchantName;
    }
}
