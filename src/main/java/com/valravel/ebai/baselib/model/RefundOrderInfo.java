/*
 * Holds one refund order as a tree of plain data: the top object carries the refund's ids, status
 * codes, amounts as text, timing and return-goods data, and owns lists of product lines, timeline
 * steps and picture URLs, plus nested cost, compensation and price-display objects. No method
 * computes anything. Each accessor only reads or writes its own field, and several fields are
 * public and read directly, so callers see exactly what was stored, including null. Every nested
 * type is static and implements Serializable, so the whole tree can go through Java serialization
 * as long as every list, map and element stored in it is serializable too. CostDetailBean serves
 * both the refund itself and RefundAffectsIncomeItem, and its ItemListBean nests itself through
 * subItemList. No call order is needed; any setter may run at any time.
 */
package com.valravel.ebai.baselib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * members changes it, and deserializing older data then throws InvalidClassException.
 */
public class RefundOrderInfo implements Serializable {
    /**
     * Public int with no accessor; when it is never set it reads 0, and that cannot be told apart
     * from a 0 that was sent.
     */
    public int actualRefundType;
    /** 补充理由*/
    private String additionReason;
    /**
     * The same CostDetailBean type also backs refundAffectsIncomeItem.costDetail, so changing
     * CostDetailBean affects both places; null when absent.
     */
    private CostDetailBean costDetail;
    // 场景状态
    public String isProcessIngStatus;
    /** 结束时间*/
    private String endTime;
    /** 是否极速退款*/
    private int fastRefund;
    /** 极速退款标题*/
    private String fastRefundTitle;
    /** 极速退款类型*/
    private int fastRefundType;
    /** 极速退款类型描述*/
    private String fastRefundTypeDesc;
    /** 本次申请售后赔付详情-label*/
    private String label;
    /** 申请的剩余时间*/
    private String leftTime;
    /** 剩余时间（文案展示）*/
    private String leftTimeShow;
    /** 原因*/
    private String reason;
    /** 退款id*/
    private String refundId;
    /** 退款编号*/
    private String refundNum;
    private String refundOrderAction;
    /**
     * 1 表示申请退款订单
     * 2 表示发货前退款订单
     * 3 表示取消退款订单*/
    private Integer refundOrderType;
    /**
     * Boxed like refundOrderType: null when never set, and unboxing null into an int throws
     * NullPointerException, so check for null before comparing with a number.
     */
    private Integer operationProcessing;
    /** 退款金额*/
    private String refundPrice;
    /**
     * refundStatus and refundType are primitive ints, so an unset value reads 0 and cannot be told
     * apart from a 0 that was sent.
     */
    private int refundStatus;
    private int refundType;
    /**
     * A boxed Boolean that starts at false, but as a public field it can also be set to null, and
     * a plain if on it then throws NullPointerException on unboxing;
     * Boolean.TRUE.equals(isRefundAll) copes with all three states.
     */
    public Boolean isRefundAll = false;
    // 点击退款详情后展示的金额信息组件
    public SelfRefundPriceDisplayItemInfo selfRefundPriceDisplayItemInfo;
    /** 退货信息*/
    private ReturnGoodsInfoBean returnGoodsInfo;
    /** 是否退货(0 未知 1 不需要退货 2 商家收取 3 不在退货期限内）*/
    private int returnGoodsStatus;
    private String reverseOrderId;
    /** 用户应收款金额*/
    private String selfRefundPrice;
    /** 商家应退款金额*/
    private String shopRefundAssumePrice;
    /** 时间*/
    private String time;
    /** 退款超时额外文案描述*/
    private String timeOutExtra;
    /** 商家处理剩余时间 单位秒 负数展示已超时*/
    private Long timeOutLeftTime;
    /**
     * 1 平台需要退货
     * 0 平台不需要退货
     * -1 平台不确定是否需要退货*/
    private String whetherReturnGoods;
    /** 子退单列表*/
    private List<RefundOrderProductInfoListBean> refundOrderProductInfoList;
    /** 退款过程*/
    private List<RefundOrderTimeLineListBean> refundOrderTimeLineList;
    /** 申请图片列表*/
    private List<String> userApplyPicsUrl;



    /**
     * Null until set; groups compensation status, amount, refusal reasons and deadline for this
     * refund.
     */
    private RefundOrderCompensationInfo refundOrderCompensationInfo;

    // 赔付成功后展示，赔付方
    private List<String> responsiblePartyDescList;

    /**
     * responsiblePartyList and responsiblePartyDescList are stored separately, and nothing in this
     * class keeps their sizes or order in step, so pairing them by index is not guaranteed.
     */
    private List<String> responsiblePartyList;

    // 影响收入
    public RefundAffectsIncomeItem refundAffectsIncomeItem;

    public CostDetailBean getCostDetail() {
        return this.costDetail;
    }

    public void setCostDetail(CostDetailBean costDetail) {
        this.costDetail = costDetail;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * getValue and setValue work on the field value declared below them; Java lets methods use a
     * field declared later in the class body, so its position changes nothing.
     */
    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String value;

    /**
     * isProcessIngStatus is public, so this getter and direct field access read the same value,
     * and either path can change it.
     */
    public String getIsProcessIngStatus() {
        return isProcessIngStatus;
    }

    public void setIsProcessIngStatus(String isProcessIngStatus) {
        this.isProcessIngStatus = isProcessIngStatus;
    }

    public String getReverseOrderId() {
        return reverseOrderId;
    }

    public void setReverseOrderId(String reverseOrderId) {
        this.reverseOrderId = reverseOrderId;
    }

    public RefundOrderCompensationInfo getRefundOrderCompensationInfo() {
        return this.refundOrderCompensationInfo;
    }

    public void setRefundOrderCompensationInfo(RefundOrderCompensationInfo refundOrderCompensationInfo) {
        this.refundOrderCompensationInfo = refundOrderCompensationInfo;
    }

    public List<String> getResponsiblePartyDescList() {
        return this.responsiblePartyDescList;
    }

    public void setResponsiblePartyDescList(List<String> responsiblePartyDescList) {
        this.responsiblePartyDescList = responsiblePartyDescList;
    }

    public List<String> getResponsiblePartyList() {
        return this.responsiblePartyList;
    }

    public void setResponsiblePartyList(List<String> responsiblePartyList) {
        this.responsiblePartyList = responsiblePartyList;
    }


    public String getAdditionReason() {
        return additionReason;
    }

    public void setAdditionReason(String additionReason) {
        this.additionReason = additionReason;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * fastRefund is a primitive int flag; an unset value reads 0, the same as an explicit 0.
     */
    public int getFastRefund() {
        return fastRefund;
    }

    public void setFastRefund(int fastRefund) {
        this.fastRefund = fastRefund;
    }

    public int getFastRefundType() {
        return this.fastRefundType;
    }

    public void setFastRefundType(int fastRefundType) {
        this.fastRefundType = fastRefundType;
    }

    public String getFastRefundTitle() {
        return this.fastRefundTitle;
    }

    public void setFastRefundTitle(String fastRefundTitle) {
        this.fastRefundTitle = fastRefundTitle;
    }

    public String getFastRefundTypeDesc() {
        return this.fastRefundTypeDesc;
    }

    public void setFastRefundTypeDesc(String fastRefundTypeDesc) {
        this.fastRefundTypeDesc = fastRefundTypeDesc;
    }

    public String getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public String getLeftTimeShow() {
        return leftTimeShow;
    }

    public void setLeftTimeShow(String leftTimeShow) {
        this.leftTimeShow = leftTimeShow;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public String getRefundNum() {
        return refundNum;
    }

    public void setRefundNum(String refundNum) {
        this.refundNum = refundNum;
    }

    public String getRefundOrderAction() {
        return refundOrderAction;
    }

    public void setRefundOrderAction(String refundOrderAction) {
        this.refundOrderAction = refundOrderAction;
    }

    /**
     * Returns the boxed value, which may be null; null-check it or compare with
     * Integer.valueOf(1).equals(...) before matching the codes 1, 2 and 3, because unboxing null
     * throws.
     */
    public Integer getRefundOrderType() {
        return refundOrderType;
    }

    public void setRefundOrderType(Integer refundOrderType) {
        this.refundOrderType = refundOrderType;
    }

    public Integer getOperationProcessing() {
        return operationProcessing;
    }

    public void setOperationProcessing(Integer operationProcessing) {
        this.operationProcessing = operationProcessing;
    }

    /**
     * The amount stays text as received; any arithmetic needs parsing first, and parsing an empty
     * or malformed string throws NumberFormatException.
     */
    public String getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public ReturnGoodsInfoBean getReturnGoodsInfo() {
        return returnGoodsInfo;
    }

    public void setReturnGoodsInfo(ReturnGoodsInfoBean returnGoodsInfo) {
        this.returnGoodsInfo = returnGoodsInfo;
    }

    /**
     * A primitive int, so an unset value reads 0, which the field's comment also uses for the
     * unknown case.
     */
    public int getReturnGoodsStatus() {
        return returnGoodsStatus;
    }

    public void setReturnGoodsStatus(int returnGoodsStatus) {
        this.returnGoodsStatus = returnGoodsStatus;
    }

    public String getSelfRefundPrice() {
        return selfRefundPrice;
    }

    public void setSelfRefundPrice(String selfRefundPrice) {
        this.selfRefundPrice = selfRefundPrice;
    }

    public String getShopRefundAssumePrice() {
        return shopRefundAssumePrice;
    }

    public void setShopRefundAssumePrice(String shopRefundAssumePrice) {
        this.shopRefundAssumePrice = shopRefundAssumePrice;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeOutExtra() {
        return timeOutExtra;
    }

    public void setTimeOutExtra(String timeOutExtra) {
        this.timeOutExtra = timeOutExtra;
    }

    /**
     * Returns a boxed Long that may be null, and unboxing null throws; after a null check, a
     * negative value is the overdue case, for example -120 means 120 seconds past the limit.
     */
    public Long getTimeOutLeftTime() {
        return timeOutLeftTime;
    }

    public void setTimeOutLeftTime(Long timeOutLeftTime) {
        this.timeOutLeftTime = timeOutLeftTime;
    }

    /**
     * The codes are text, so "1", "0" and "-1" must be compared with equals: a == check against a
     * literal compares references. The value may also be null.
     */
    public String getWhetherReturnGoods() {
        return whetherReturnGoods;
    }

    public void setWhetherReturnGoods(String whetherReturnGoods) {
        this.whetherReturnGoods = whetherReturnGoods;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list alter
     * this object; null if never set.
     */
    public List<RefundOrderProductInfoListBean> getRefundOrderProductInfoList() {
        return refundOrderProductInfoList;
    }

    public void setRefundOrderProductInfoList(List<RefundOrderProductInfoListBean> refundOrderProductInfoList) {
        this.refundOrderProductInfoList = refundOrderProductInfoList;
    }

    public List<RefundOrderTimeLineListBean> getRefundOrderTimeLineList() {
        return refundOrderTimeLineList;
    }

    public void setRefundOrderTimeLineList(List<RefundOrderTimeLineListBean> refundOrderTimeLineList) {
        this.refundOrderTimeLineList = refundOrderTimeLineList;
    }

    public List<String> getUserApplyPicsUrl() {
        return userApplyPicsUrl;
    }

    public void setUserApplyPicsUrl(List<String> userApplyPicsUrl) {
        this.userApplyPicsUrl = userApplyPicsUrl;
    }

    /**
     * A title, a button caption and a list of items, where each item can carry its own sub-items.
     */
    public static class CostDetailBean implements Serializable {


        private String buttonName;
        private String title;
        /**
         * 使用新逻辑的详情
         */
        private List<ItemListBean> itemList;

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        public List<ItemListBean> getItemList() {
            return itemList;
        }

        public void setItemList(List<ItemListBean> itemList) {
            this.itemList = itemList;
        }

        /**
         * The items form a tree: subItemList holds further ItemListBean nodes to whatever depth
         * the data has, and it is null when never set, so a walker must check for null at each
         * level.
         */
        public static class ItemListBean implements Serializable {


            private String label;
            private String value;
            /**
             * 0 or 1
             */
            private String isDottedLine;

            /**
             * Declared as ArrayList rather than List, so setSubItemList accepts only ArrayList
             * instances.
             */
            private ArrayList<ItemListBean> subItemList;

            /**
             * The documented 0 and 1 arrive as the strings "0" and "1" and need an equals
             * comparison; the value is null when unset.
             */
            public String getIsDottedLine() {
                return isDottedLine;
            }

            public void setIsDottedLine(String isDottedLine) {
                this.isDottedLine = isDottedLine;
            }

            public ArrayList<ItemListBean> getSubItemList() {
                return subItemList;
            }

            /**
             * Stores the given list as is; a list that contains this node or one of its ancestors
             * makes the tree a cycle, and a recursive walk would then never end.
             */
            public void setSubItemList(ArrayList<ItemListBean> subItemList) {
                this.subItemList = subItemList;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }


        }
    }

    /**
     * Fields are filled only for some return types, as their comments note, so any field may be
     * null for a given refund; some fields are public and also have accessors, while others have
     * accessors only.
     */
    public static class ReturnGoodsInfoBean implements Serializable {
        // 当SHOP_COLLECT(2, "商家收"), 有值
        public String logisticsOrderId;
        // 当SHOP_HAVE_CHECK(4, "商家已自查") 有值
        public String sendOffTime;
        /**
         * sendOffTime and sendOffPromptInfo have no getter or setter; they are read and written
         * only as public fields.
         */
        public String sendOffPromptInfo;
        // 当SHOP_DELIVERY(6, "蜂鸟配送"), SHOP_COLLECT有值
        public String expectPickUpStartTime;
        public String returnGoodsTypeDescribe;
        /**
         * expectPickUpStartTime and expectPickUpEndTime are separate strings; nothing here checks
         * that the start comes before the end.
         */
        public String expectPickUpEndTime;
        // 当SHOP_COLLECT(2, "商家收")banner有值
        public String pickUpAddress;
        public String contactName;
        public String contactPhone;
        // 当SHOP_COLLECT(2, "商家收")banner有值
        private String contactPhoneTail;
        private String expectPickUpTimeDesc;

        private String returnGoodsType;
        /**
         * expectPickUpTimePeriod and expectPickUpTimeDesc are independent text beside the start
         * and end times; no code derives one from the others.
         */
        private String expectPickUpTimePeriod;

        public String getLogisticsOrderId() {
            return logisticsOrderId;
        }

        public void setLogisticsOrderId(String logisticsOrderId) {
            this.logisticsOrderId = logisticsOrderId;
        }

        public String getExpectPickUpStartTime() {
            return expectPickUpStartTime;
        }

        public void setExpectPickUpStartTime(String expectPickUpStartTime) {
            this.expectPickUpStartTime = expectPickUpStartTime;
        }

        public String getReturnGoodsTypeDescribe() {
            return returnGoodsTypeDescribe;
        }

        public void setReturnGoodsTypeDescribe(String returnGoodsTypeDescribe) {
            this.returnGoodsTypeDescribe = returnGoodsTypeDescribe;
        }

        public String getExpectPickUpEndTime() {
            return expectPickUpEndTime;
        }

        public void setExpectPickUpEndTime(String expectPickUpEndTime) {
            this.expectPickUpEndTime = expectPickUpEndTime;
        }

        public String getPickUpAddress() {
            return pickUpAddress;
        }

        public void setPickUpAddress(String pickUpAddress) {
            this.pickUpAddress = pickUpAddress;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public String getContactPhoneTail() {
            return contactPhoneTail;
        }

        public void setContactPhoneTail(String contactPhoneTail) {
            this.contactPhoneTail = contactPhoneTail;
        }

        public String getExpectPickUpTimeDesc() {
            return expectPickUpTimeDesc;
        }

        public void setExpectPickUpTimeDesc(String expectPickUpTimeDesc) {
            this.expectPickUpTimeDesc = expectPickUpTimeDesc;
        }

        public String getReturnGoodsType() {
            return returnGoodsType;
        }

        public void setReturnGoodsType(String returnGoodsType) {
            this.returnGoodsType = returnGoodsType;
        }

        public String getExpectPickUpTimePeriod() {
            return expectPickUpTimePeriod;
        }

        public void setExpectPickUpTimePeriod(String expectPickUpTimePeriod) {
            this.expectPickUpTimePeriod = expectPickUpTimePeriod;
        }


    }

    /**
     * One product line of the refund. Counts, prices and weights are text, so numeric work needs
     * parsing, and gift items sit in giftProductInfoList.
     */
    public static class RefundOrderProductInfoListBean implements Serializable {
        private String categoryName;
        private String currentPrice;
        private String fixWeight;
        /**
         * hasgift and isfreegift are String flags rather than booleans, so their values must be
         * compared as text.
         */
        private String hasgift;
        /**
         * The accessors isNoReasonToReturn and setNoReasonToReturn name the bean property
         * noReasonToReturn, while the field is named isNoReasonToReturn, so tools that map by
         * field and tools that map by accessor use different keys.
         */
        private boolean isNoReasonToReturn;
        private String isfreegift;
        private String name;
        private String number;
        private String skuId;
        private String totalPrice;
        private String uniqueId;
        private String url;
        private String weightFlag;
        /**
         * List<?> leaves the element type open, so each element must be checked or cast by the
         * reader, and serialization needs every element to be serializable.
         */
        private List<?> gmids;
        /**
         * Reached through getRefundOrderGiftProductInfo and setRefundOrderGiftProductInfo, whose
         * names differ from the field name; that matters for mapping by name, just as with
         * isNoReasonToReturn.
         */
        private List<RefundOrderGiftProductInfo> giftProductInfoList;

        private List<ColorLabel> typeLabelList;
        /**
         * Public and also behind accessors, so both paths read and write the same list.
         */
        public List<Product.ProductLabel> productLabelList;

        public List<ColorLabel> getTypeLabelList() {
            return typeLabelList;
        }

        public void setTypeLabelList(List<ColorLabel> typeLabelList) {
            this.typeLabelList = typeLabelList;
        }

        public List<Product.ProductLabel> getProductLabelList() {
            return productLabelList;
        }

        public void setProductLabelList(List<Product.ProductLabel> productLabelList) {
            this.productLabelList = productLabelList;
        }

        /**
         * Pairs a label text with a color text; public fields only, with no accessors.
         */
        public static class ColorLabel implements Serializable {
            public String label;
            public String color;
        }

        /**
         * Declared between the nested types and reached through getPropertyLabel and
         * setPropertyLabel further down.
         */
        private List<PropertyLabel> propertyLabel;

        /**
         * A name and detail text pair, held in public fields only.
         */
        public static class PropertyLabel implements Serializable {
            public String name;
            public String detail;

        }

        public String getFixWeight() {
            return fixWeight;
        }

        public void setFixWeight(String fixWeight) {
            this.fixWeight = fixWeight;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(String currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getHasgift() {
            return hasgift;
        }

        public void setHasgift(String hasgift) {
            this.hasgift = hasgift;
        }

        public boolean isNoReasonToReturn() {
            return isNoReasonToReturn;
        }

        public void setNoReasonToReturn(boolean noReasonToReturn) {
            isNoReasonToReturn = noReasonToReturn;
        }

        public String getIsfreegift() {
            return isfreegift;
        }

        public void setIsfreegift(String isfreegift) {
            this.isfreegift = isfreegift;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getWeightFlag() {
            return weightFlag;
        }

        public void setWeightFlag(String weightFlag) {
            this.weightFlag = weightFlag;
        }

        public List<?> getGmids() {
            return gmids;
        }

        public void setGmids(List<?> gmids) {
            this.gmids = gmids;
        }

        public List<PropertyLabel> getPropertyLabel() {
            return this.propertyLabel;
        }

        public void setPropertyLabel(List<PropertyLabel> propertyLabel) {
            this.propertyLabel = propertyLabel;
        }

        public List<RefundOrderGiftProductInfo> getRefundOrderGiftProductInfo() {
            return this.giftProductInfoList;
        }

        public void setRefundOrderGiftProductInfo(List<RefundOrderGiftProductInfo> refundOrderGiftProductInfo) {
            this.giftProductInfoList = refundOrderGiftProductInfo;
        }

        // 追加，判定是不是收银商品的字段
        public List<String> goodsTagsList;
        /**
         * Boxed and explicitly null, which is the same as the default; null stays distinct from
         * every number, and unboxing it throws.
         */
        public Integer partRefundType = null;

        /**
         * number is a boxed Integer that may be null, while weight and origPrice are text.
         */
        public static class RefundOrderGiftProductInfo implements Serializable {
            /** 赠品名称*/
            private String name;
            /** 赠品数量*/
            private Integer number;
            /** 赠品重量*/
            private String weight;


            private String origPrice;

            public String getName() {
                return this.name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public Integer getNumber() {
                return this.number;
            }

            public void setNumber(Integer number) {
                this.number = number;
            }

            public String getWeight() {
                return this.weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public String getOrigPrice() {
                return origPrice;
            }

            public void setOrigPrice(String origPrice) {
                this.origPrice = origPrice;
            }

        }
    }

    /**
     * One step of the refund timeline. day, time and timeLineTime are all text, and nothing here
     * sorts the steps, so the list keeps the order it was given.
     */
    public static class RefundOrderTimeLineListBean implements Serializable {
        private String day;
        private String code;
        private String subTitle;
        private String time;
        private String timeLineTime;
        private String title;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTimeLineTime() {
            return timeLineTime;
        }

        public void setTimeLineTime(String timeLineTime) {
            this.timeLineTime = timeLineTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


    /**
     * enableCompensable is a primitive boolean, so an unset value reads false;
     * compensationDeadline is a boxed Long that may be null, while createdTime stays text.
     */
    public static class RefundOrderCompensationInfo implements Serializable {
        private boolean enableCompensable;
        private String compensationStatusCode;
        private String compensationStatusDesc;
        private String compensationAmount;
        /**
         * refusedReasonCodeList and refusedReasonDescList are separate lists; no code here keeps
         * them aligned.
         */
        private List<String> refusedReasonCodeList;
        private List<String> refusedReasonDescList;
        private String createdTime;
        private Long compensationDeadline;


        /**
         * The getter returns this map itself, so changes through it alter the object; null when
         * never set.
         */
        private Map<String, String> applyCompensateReasonMap;

        public boolean isEnableCompensable() {
            return this.enableCompensable;
        }

        public void setEnableCompensable(boolean enableCompensable) {
            this.enableCompensable = enableCompensable;
        }

        public String getCompensationStatusCode() {
            return compensationStatusCode;
        }

        public void setCompensationStatusCode(String compensationStatusCode) {
            this.compensationStatusCode = compensationStatusCode;
        }

        public String getCompensationStatusDesc() {
            return compensationStatusDesc;
        }

        public void setCompensationStatusDesc(String compensationStatusDesc) {
            this.compensationStatusDesc = compensationStatusDesc;
        }

        public String getCompensationAmount() {
            return this.compensationAmount;
        }

        public void setCompensationAmount(String compensationAmount) {
            this.compensationAmount = compensationAmount;
        }

        public List<String> getRefusedReasonCodeList() {
            return this.refusedReasonCodeList;
        }

        public void setRefusedReasonCodeList(List<String> refusedReasonCodeList) {
            this.refusedReasonCodeList = refusedReasonCodeList;
        }

        public List<String> getRefusedReasonDescList() {
            return this.refusedReasonDescList;
        }

        public void setRefusedReasonDescList(List<String> refusedReasonDescList) {
            this.refusedReasonDescList = refusedReasonDescList;
        }

        public String getCreatedTime() {
            return this.createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public Long getCompensationDeadline() {
            return this.compensationDeadline;
        }

        public void setCompensationDeadline(Long compensationDeadline) {
            this.compensationDeadline = compensationDeadline;
        }

        public Map<String, String> getApplyCompensateReasonMap() {
            return this.applyCompensateReasonMap;
        }

        public void setApplyCompensateReasonMap(Map<String, String> applyCompensateReasonMap) {
            this.applyCompensateReasonMap = applyCompensateReasonMap;
        }

        private String compensationStatusTitleDesc;

        public String getCompensationStatusTitleDesc() {
            return compensationStatusTitleDesc;
        }

        public void setCompensationStatusTitleDesc(String compensationStatusTitleDesc) {
            this.compensationStatusTitleDesc = compensationStatusTitleDesc;
        }
    }

    /**
     * A title plus two ArrayList<ItemList> lists, one for detail rows and one for summary rows;
     * public fields with no accessors.
     */
    public static class SelfRefundPriceDisplayItemInfo implements Serializable {
        public String itemTitle;

        public ArrayList<ItemList> itemDetailList;
        public ArrayList<ItemList> itemSummaryList;
    }

    /**
     * Reuses CostDetailBean for its breakdown, next to its own label and value.
     */
    public static class RefundAffectsIncomeItem implements Serializable {
        public String label;
        public String value;
        public CostDetailBean costDetail;
    }

    /**
     * The row type for SelfRefundPriceDisplayItemInfo, distinct from CostDetailBean.ItemListBean.
     * sort is text, so comparing it as a string puts "10" before "9" unless it is parsed first.
     */
    public static class ItemList implements Serializable {
        public String value;
        public String titleIconDesc;
        public String title;
        public String sort;
    }
}
