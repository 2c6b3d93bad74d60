/*
 * Describes which merchant, store, warehouse or ZB code the session works under. It can be built
 * from a loose map or from JSON, and it can be turned back into JSON, a Bundle or a string map.
 * The type field chooses which code inValid requires: DC needs warehouseCode, Store needs
 * storeCode and ZB needs zbCode. Parse failures in fromJsonString are logged with the input and
 * the error message, and the method then returns null.
 */
package me.ele.saas.retail.model.account;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.ele.saas.retail.utils.GsonUtils;
import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

public class SessionMetaData {

    /**
     * These are public and not final, so any caller can reassign them, and inValid compares
     * against whatever value they hold at that moment.
     */
    public static String TYPE_DC = "DC";
    public static String TYPE_ZB = "ZB";
    public static String TYPE_STORE = "Store";

    String merchantCode;
    String merchantName;
    String warehouseCode;

    String storeCode;
    String storeName;
    String warehouseName;
    String type;
    String zbCode;
    String zbName;

    public String getZbCode() {
        return zbCode;
    }

    public void setZbCode(String zbCode) {
        this.zbCode = zbCode;
    }

    public String getZbName() {
        return zbName;
    }

    public void setZbName(String zbName) {
        this.zbName = zbName;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Keeps a missing entry as a Java null. It returns String.valueOf for anything present, so the
     * number 42 becomes "42".
     */
    private static String codeOrNull(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /**
     * String.valueOf turns a missing key into the text "null", not a Java null; the code fields
     * that inValid checks are kept as a Java null instead, so inValid treats them as empty.
     */
    public static SessionMetaData fromMap(Map<String, Object> metaData) {
        SessionMetaData sessionMetaData = new SessionMetaData();
        // A missing merchantName, storeName, warehouseName, type or zbName becomes the text
        // "null". A map with no "type" therefore gives a type that matches none of DC, Store or
        // ZB, and inValid returns false.
        sessionMetaData.setMerchantCode(String.valueOf(metaData.get("merchantCode")));
        sessionMetaData.setMerchantName(String.valueOf(metaData.get("merchantName")));
        sessionMetaData.setStoreCode(codeOrNull(metaData.get("storeCode")));
        sessionMetaData.setStoreName(String.valueOf(metaData.get("storeName")));
        sessionMetaData.setWarehouseName(String.valueOf(metaData.get("warehouseName")));
        sessionMetaData.setWarehouseCode(codeOrNull(metaData.get("warehouseCode")));
        sessionMetaData.setType(String.valueOf(metaData.get("type")));
        sessionMetaData.setZbCode(codeOrNull(metaData.get("zbCode")));
        sessionMetaData.setZbName(String.valueOf(metaData.get("zbName")));
        return sessionMetaData;
    }

    public static SessionMetaData fromJsonString(String metaDataJson) {
        SessionMetaData sessionMetaData = null;
        try {
            // Gson also returns null for null input, so callers get null both for a failure and
            // for a missing JSON string.
            sessionMetaData = GsonUtils.getInstance().getGson().fromJson(metaDataJson, SessionMetaData.class);
        } catch (Exception e) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("fromJsonString", metaDataJson);
            params.put("error", e.getMessage());

            // The error is reported as a timing event with a zero duration. The input JSON and the
            // message travel in the params map.
            APFAnswers.getDefaultInstance().logTiming("fromJsonString", 0L, params, null, "SessionManager", APFAnswersLogLevel.Error);
        }
        return sessionMetaData;
    }

    public String toJsonString() {
        return GsonUtils.getInstance().getGson().toJson(this);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("merchantCode", merchantCode);
        bundle.putString("merchantName", merchantName);
        bundle.putString("storeCode", storeCode);
        bundle.putString("storeName", storeName);
        bundle.putString("warehouseCode", warehouseCode);
        bundle.putString("warehouseName", warehouseName);
        bundle.putString("type", type);
        // Putting the same key again overwrites the value with the same value, so the Bundle still
        // holds nine distinct keys.
        bundle.putString("warehouseCode", warehouseCode);
        bundle.putString("zbCode", zbCode);
        bundle.putString("zbName", zbName);
        return bundle;
    }

    /**
     * Returns true when the code that the type requires is null or empty. For example, type "DC"
     * with warehouseCode null gives true, and type "Store" with storeCode "S1" gives false. Any
     * other type, including null, always gives false.
     */
    public boolean inValid() {
        if (TYPE_DC.equals(getType()) && TextUtils.isEmpty(getWarehouseCode())) {
            return true;
        }
        if (TYPE_STORE.equals(getType()) && TextUtils.isEmpty(getStoreCode())) {
            return true;
        }

        if(TYPE_ZB.equals(getType()) && TextUtils.isEmpty(getZbCode())){
            return true;
        }
        return false;
    }

    /**
     * Goes through toBundle so that the key names match. Null codes stay as null values in the
     * map, and the map has nine entries.
     */
    public Map<String, String> toMap() {
        Bundle bundle = toBundle();
        Map<String, String> params = new HashMap<>();
        Set<String> keySet = bundle.keySet();
        for (String key : keySet) {
            params.put(key, bundle.getString(key));
        }
        return params;
    }
}
