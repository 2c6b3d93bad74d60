/*
 * Serializable bean holding an order id plus two maps about the order's compensation, one of
 * string descriptions and one of integer counts. Each field has a plain getter and setter.
 */
package com.valravel.ebai.baselib.model;

import java.io.Serializable;
import java.util.Map;

/**
 * @description 订单赔付信息总星
 */
public class OrderCompensationSummary implements Serializable {

    /**
     * 订单id
     */
    private String orderId;

    /**
     * 赔付单状态
     */
    private Map<String, String> compensationStatusDescMap;

    /**
     * 总商品数量
     */
    private Map<String, Integer> compensationOrderCountMap;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the stored map itself, so a caller's edits change this object.
     */
    public Map<String, String> getCompensationStatusDescMap() {
        return compensationStatusDescMap;
    }

    public void setCompensationStatusDescMap(Map<String, String> compensationStatusDescMap) {
        this.compensationStatusDescMap = compensationStatusDescMap;
    }

    public Map<String, Integer> getCompensationOrderCountMap() {
        return compensationOrderCountMap;
    }

    /**
     * Stores the given reference as is, and null is accepted. For Java serialization, the map
     * object passed here must itself be Serializable.
     */
    public void setCompensationOrderCountMap(Map<String, Integer> compensationOrderCountMap) {
        this.compensationOrderCountMap = compensationOrderCountMap;
    }
}
