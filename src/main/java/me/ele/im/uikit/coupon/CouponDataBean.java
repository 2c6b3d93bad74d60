package me.ele.im.uikit.coupon;

import java.math.BigDecimal;

/** A coupon the merchant gives a customer from the chat. */
public class CouponDataBean {
    /**
     * BigDecimal keeps money amounts exact, free of floating-point rounding.
     */
    public BigDecimal amount;
    public BigDecimal threshold;
    public int duration;
    public String couponName;
    public String bizId;
    public String shopId;
    public String imPaaSUserId;
    public String elemeImPaaSUserId;
}
