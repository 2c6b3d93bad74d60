/*
 * Holds one picking-list order as plain mutable data: order-level fields such as the time window,
 * fulfil type, id, last print time and totals, plus a list of per-item detail beans. Every member
 * is a getter or setter that reads or writes one field directly, with no validation or conversion.
 * Unset strings and the list therefore stay null. The outer class and the nested bean are both
 * Serializable, so an order can be written with its details through Java serialization if the list
 * implementation is serializable too.
 */
package com.valravel.ebai.baselib.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * removing a field makes previously serialized instances unreadable.
 */
public class OrderPickingListMo implements Serializable {

    /**
     * Times are kept as strings exactly as set; nothing here parses, formats or compares them.
     */
    private String expectEndTime;
    private String expectTimeRange;
    /**
     * Order-level fulfil type; the detail bean has its own fulfillType field and nothing keeps the
     * two in step.
     */
    private String fulfillType;
    private String id;
    private String lastPrintTime;
    private String parentOrderId;
    private String seialNo;
    /**
     * Amounts and prices are strings, so any arithmetic needs the caller to parse them (for
     * example "12.50") and to handle null first.
     */
    private String totalAmount;
    private String totalPrice;
    /**
     * Null until setOperationOrderDetailDTOS is called, so callers iterating it must check for
     * null rather than assume an empty list.
     */
    private List<OperationOrderDetailDTOSBean> operationOrderDetailDTOS;

    public String getExpectEndTime() {
        return expectEndTime;
    }

    public void setExpectEndTime(String expectEndTime) {
        this.expectEndTime = expectEndTime;
    }

    public String getExpectTimeRange() {
        return expectTimeRange;
    }

    public void setExpectTimeRange(String expectTimeRange) {
        this.expectTimeRange = expectTimeRange;
    }

    public String getFulfillType() {
        return fulfillType;
    }

    public void setFulfillType(String fulfillType) {
        this.fulfillType = fulfillType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastPrintTime() {
        return lastPrintTime;
    }

    public void setLastPrintTime(String lastPrintTime) {
        this.lastPrintTime = lastPrintTime;
    }

    public String getParentOrderId() {
        return parentOrderId;
    }

    public void setParentOrderId(String parentOrderId) {
        this.parentOrderId = parentOrderId;
    }

    public String getSeialNo() {
        return seialNo;
    }

    public void setSeialNo(String seialNo) {
        this.seialNo = seialNo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<OperationOrderDetailDTOSBean> getOperationOrderDetailDTOS() {
        return operationOrderDetailDTOS;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list, or to
     * the list returned by the getter, show up in this object.
     */
    public void setOperationOrderDetailDTOS(List<OperationOrderDetailDTOSBean> operationOrderDetailDTOS) {
        this.operationOrderDetailDTOS = operationOrderDetailDTOS;
    }

    /**
     * Static nested class, so a detail bean can be created and serialized on its own without an
     * enclosing OrderPickingListMo instance.
     */
    public static class OperationOrderDetailDTOSBean implements Serializable{


        private String fulfillType;

        public String getFulfillType() {
            return fulfillType;
        }

        public void setFulfillType(String fulfillType) {
            this.fulfillType = fulfillType;
        }


        public String getPackageTime() {
            return packageTime;
        }

        public void setPackageTime(String packageTime) {
            this.packageTime = packageTime;
        }

        private String packageTime;
        private String alscOrderId;
        private String auctionId;
        private String auctionTile;
        private String buyAmountSale;
        /**
         * The only non-string field: a primitive double that reads 0.0 when never set, so an unset
         * price cannot be told from a real zero, unlike the string fields, which stay null.
         */
        private double currentAuctionSupplyPrice;
        /**
         * Per-item time window, kept separately from the outer expectTimeRange.
         */
        private String expectTimeRange;
        private String jobNo;
        private String serialNo;
        private String specialSolve;
        private String stallCode;
        private String stallName;
        private String supplyPrice;

        public String getAlscOrderId() {
            return alscOrderId;
        }

        public void setAlscOrderId(String alscOrderId) {
            this.alscOrderId = alscOrderId;
        }

        public String getAuctionId() {
            return auctionId;
        }

        public void setAuctionId(String auctionId) {
            this.auctionId = auctionId;
        }

        public String getAuctionTile() {
            return auctionTile;
        }

        public void setAuctionTile(String auctionTile) {
            this.auctionTile = auctionTile;
        }

        public String getBuyAmountSale() {
            return buyAmountSale;
        }

        public void setBuyAmountSale(String buyAmountSale) {
            this.buyAmountSale = buyAmountSale;
        }

        public double getCurrentAuctionSupplyPrice() {
            return currentAuctionSupplyPrice;
        }

        public void setCurrentAuctionSupplyPrice(double currentAuctionSupplyPrice) {
            this.currentAuctionSupplyPrice = currentAuctionSupplyPrice;
        }

        public String getExpectTimeRange() {
            return expectTimeRange;
        }

        public void setExpectTimeRange(String expectTimeRange) {
            this.expectTimeRange = expectTimeRange;
        }

        public String getJobNo() {
            return jobNo;
        }

        public void setJobNo(String jobNo) {
            this.jobNo = jobNo;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public String getSpecialSolve() {
            return specialSolve;
        }

        public void setSpecialSolve(String specialSolve) {
            this.specialSolve = specialSolve;
        }

        public String getStallCode() {
            return stallCode;
        }

        public void setStallCode(String stallCode) {
            this.stallCode = stallCode;
        }

        public String getStallName() {
            return stallName;
        }

        public void setStallName(String stallName) {
            this.stallName = stallName;
        }

        public String getSupplyPrice() {
            return supplyPrice;
        }

        public void setSupplyPrice(String supplyPrice) {
            this.supplyPrice = supplyPrice;
        }
    }
}
