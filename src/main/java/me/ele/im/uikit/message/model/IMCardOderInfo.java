/*
 * Serializable holder for order-card data, with Gson field names given by @SerializedName. It
 * carries a TemplateTextBean for the card that was sent and a NeedSendCard with the order summary
 * to put on a card. The class only stores and returns these objects.
 */
package me.ele.im.uikit.message.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IMCardOderInfo implements Serializable {

    @SerializedName("sendCard")
    private TemplateTextBean sendCard;

    @SerializedName("needSendCard")
    private NeedSendCard needSendCard;

    public TemplateTextBean getSendCard() {
        return sendCard;
    }

    public NeedSendCard getNeedSendCard() {
        return needSendCard;
    }

    /**
     * Despite its name, this sets the sendCard field that getSendCard returns.
     */
    public void setTemplateTextBean(TemplateTextBean sendCard) {
        this.sendCard = sendCard;
    }

    public void setNeedSendCard(NeedSendCard needSendCard) {
        this.needSendCard = needSendCard;
    }

    /**
     * Order summary with the SKU picture URL, total quantity, total payment and items. Every field
     * is a String, including the quantities, the amount and the items, so callers parse or format
     * them as needed.
     */
    public static class NeedSendCard implements Serializable {

        @SerializedName("skuPicUrl")
        private String skuPicUrl;
        @SerializedName("totalQuantity")
        private String totalQuantity;
        @SerializedName("totalPay")
        private String totalPay;
        @SerializedName("items")
        private String items;

        public String getSkuPicUrl() {
            return skuPicUrl;
        }

        public void setSkuPicUrl(String skuPicUrl) {
            this.skuPicUrl = skuPicUrl;
        }

        public String getTotalQuantity() {
            return totalQuantity;
        }

        public void setTotalQuantity(String totalQuantity) {
            this.totalQuantity = totalQuantity;
        }

        public String getTotalPay() {
            return totalPay;
        }

        public void setTotalPay(String totalPay) {
            this.totalPay = totalPay;
        }

        public String getItems() {
            return items;
        }

        public void setItems(String items) {
            this.items = items;
        }
    }
}
