/*
 * Generic response envelope parsed with Gson, with JSON keys mapped to the fields by annotation.
 */
package com.valravel.ebai.login.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BaseModel{
    /**
     * Read from either the "code" or the "errno" key; toString writes it back out under "code".
     */
    @SerializedName(alternate = "errno", value = "code")
    private String errno;
    @SerializedName("status")
    private boolean status;
    @SerializedName(alternate = "errmsg", value = "message")
    private String errmsg;
    @SerializedName("data")
    private Object data;
    @SerializedName("failed")
    private boolean failed;
    @SerializedName("success")
    private boolean success;

    public String getErrorNo() {
        return errno;
    }

    /**
     * Only the "status" key decides the result; the parsed "success" and "failed" flags are not
     * consulted.
     */
    public boolean isSuccessful() {
        return status;
    }

    public String getErrorMsg() {
        return errmsg;
    }

    /**
     * Any exception during parsing is printed and replaced by an empty instance, which has status
     * false and null strings.
     */
    public static BaseModel fromJson(final String json) {
        try {
            return new Gson().fromJson(json, BaseModel.class);
        } catch (Exception e){
            e.printStackTrace();
        }

        return new BaseModel();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
