package me.ele.im.uikit.bean;

/** One order of the order list the merchant can send into the chat. */
public class OrderBean {
    public String amount;
    public String bizUrl;
    public String foodImageHash;
    public String foodSizeDesc;
    public String foods;
    public String orderCreatedTime;
    public String orderStatusDesc;
}
