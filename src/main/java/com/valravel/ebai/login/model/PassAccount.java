/*
 * Account record that round-trips through a JSON string. toJSON writes all eight fields under keys
 * matching the field names, and fromJSON reads them back with opt getters, so absent keys become
 * empty strings or false. Of the string fields only saasToken and bucLoginPcUrl have setters;
 * uname, phone and riskCode can only be filled through fromJSON. isSafeAccount derives a single
 * verdict from the strongPass and bucAccount flags.
 */
package com.valravel.ebai.login.model;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PassAccount {
    private final static String TAG = "PassAccount";
    private String uname;
    private String phone;
    private String riskCode;
    private String saasToken;
    private boolean strongPass;
    private boolean bucAccount;
    private String bucLoginPcUrl;
    private boolean alreadyBucLogin;

    public PassAccount() {

    }

    public boolean isStrongPass() {
        return strongPass;
    }

    public void setStrongPass(boolean strongPass) {
        this.strongPass = strongPass;
    }

    public boolean isBucAccount() {
        return bucAccount;
    }

    public void setBucAccount(boolean bucAccount) {
        this.bucAccount = bucAccount;
    }

    public String getBucLoginPcUrl() {
        return bucLoginPcUrl;
    }

    public void setBucLoginPcUrl(String bucLoginPcUrl) {
        this.bucLoginPcUrl = bucLoginPcUrl;
    }

    public boolean isAlreadyBucLogin() {
        return alreadyBucLogin;
    }

    public void setAlreadyBucLogin(boolean alreadyBucLogin) {
        this.alreadyBucLogin = alreadyBucLogin;
    }

    /**
     * 安全账号:
     * 强密码，且不是BUC账号
     **/
    public boolean isSafeAccount() {
        // For example, strongPass true with bucAccount false gives true, while strongPass true
        // with bucAccount true gives false.
        return isStrongPass() && !isBucAccount();
    }

    /**
     * JSONObject.put with a null value removes the key, so null string fields are missing from the
     * output; if any put throws, the method returns an empty string.
     */
    public String toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With uname null, "uname" is absent from the output, and fromJSON later reads it back
            // as the empty string.
            jsonObject.put("uname", uname);
            jsonObject.put("phone", phone);
            jsonObject.put("riskCode", riskCode);
            jsonObject.put("saasToken", saasToken);
            jsonObject.put("strongPass", strongPass);
            jsonObject.put("bucAccount", bucAccount);
            jsonObject.put("bucLoginPcUrl", bucLoginPcUrl);
            jsonObject.put("alreadyBucLogin", alreadyBucLogin);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is logged in addition to being printed, and the method then continues
            // to the empty-string return below.
            Log.e(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * Returns null for null or empty input and for text that is not a JSON object; otherwise it
     * returns a new account with every field filled.
     */
    public static PassAccount fromJSON(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(str);
            PassAccount passAccount = new PassAccount();
            passAccount.uname = jsonObject.optString("uname");
            passAccount.phone = jsonObject.optString("phone");
            passAccount.riskCode = jsonObject.optString("riskCode");
            passAccount.saasToken = jsonObject.optString("saasToken");
            // optBoolean yields false for a missing key, so strongPass and bucAccount default to
            // false, and isSafeAccount then returns false.
            passAccount.strongPass = jsonObject.optBoolean("strongPass");
            passAccount.bucAccount = jsonObject.optBoolean("bucAccount");
            passAccount.bucLoginPcUrl = jsonObject.optString("bucLoginPcUrl");
            passAccount.alreadyBucLogin = jsonObject.optBoolean("alreadyBucLogin");

            return passAccount;
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return null;
    }

    public String getUname() {
        return uname;
    }

    public String getPhone() {
        return phone;
    }

    public String getRiskCode() {
        return riskCode;
    }

    public String getSaasToken() {
        return saasToken;
    }

    /**
     * Lets the token be replaced after parsing; toJSON then writes out the new value.
     */
    public void setSaasToken(String saasToken) {
        this.saasToken = saasToken;
    }

}
