package com.valravel.ebai.ebaibluetooth.tspl;

/**
 * Picking list data; each order detail is one label.
 */
public class OrderPickingListMo {

    /**
     * One order detail, printed as one label. Every field is a String that the setters store
     * unchecked, so numeric values such as serialNo and buyAmountSale keep whatever format the
     * source gave, and null stays null.
     */
    public static class OperationOrderDetailDTOSBean {
        private String fulfillType;
        private String serialNo;
        private String jobNo;
        /**
         * Free text. The test sample fills it with a day followed by an hour range.
         */
        private String expectTimeRange;
        private String auctionTile;
        private String auctionId;
        private String specialSolve;
        private String buyAmountSale;
        private String stallCode;
        private String stallName;

        public String getFulfillType() { return fulfillType; }

        public void setFulfillType(String fulfillType) { this.fulfillType = fulfillType; }

        public String getSerialNo() { return serialNo; }

        public void setSerialNo(String serialNo) { this.serialNo = serialNo; }

        public String getJobNo() { return jobNo; }

        public void setJobNo(String jobNo) { this.jobNo = jobNo; }

        public String getExpectTimeRange() { return expectTimeRange; }

        public void setExpectTimeRange(String expectTimeRange) { this.expectTimeRange = expectTimeRange; }

        public String getAuctionTile() { return auctionTile; }

        public void setAuctionTile(String auctionTile) { this.auctionTile = auctionTile; }

        public String getAuctionId() { return auctionId; }

        public void setAuctionId(String auctionId) { this.auctionId = auctionId; }

        public String getSpecialSolve() { return specialSolve; }

        public void setSpecialSolve(String specialSolve) { this.specialSolve = specialSolve; }

        public String getBuyAmountSale() { return buyAmountSale; }

        public void setBuyAmountSale(String buyAmountSale) { this.buyAmountSale = buyAmountSale; }

        public String getStallCode() { return stallCode; }

        public void setStallCode(String stallCode) { this.stallCode = stallCode; }

        public String getStallName() { return stallName; }

        public void setStallName(String stallName) { this.stallName = stallName; }
    }
}
