/*
 * Serializable order summary, parsed with Gson and put into a Bundle on page change. payFee is an
 * int that the banner divides by 100 for display.
 */
package me.ele.saas.retail.im.chat.banner.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserOrderInfoListBean implements Serializable {

    public String actionText;
    /**
     * 同时兼容 orderDetailUrl 字段
     */
    @SerializedName(value = "actionUrl", alternate = {"orderDetailUrl"})
    public String actionUrl;
    public String statusText;
    public String payTime;

    public String buyerId;
    public String outOrderId;
    public String buyerName;
    public int payFee;
    public String channelType;
    public String merchantCode;
    public String storeId;

}
