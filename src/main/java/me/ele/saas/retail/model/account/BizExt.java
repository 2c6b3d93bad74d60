package me.ele.saas.retail.model.account;

import com.google.gson.annotations.SerializedName;

/**
 * Business scope of a session: the warehouse, store or ZB it works in.
 */
public class BizExt {
    /**
     * Gson fills fields by the SerializedName keys, so the Java names can change freely. A code is
     * null when the answer lacks its key.
     */
    @SerializedName("warehouseCode")
    private String warehouseCode;
    @SerializedName("storeCode")
    private String storeCode;
    @SerializedName("zbCode")
    private String zbCode;

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getZbCode() {
        return zbCode;
    }
}
