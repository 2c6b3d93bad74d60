package me.ele.im.uikit.coupon;

/** Who a coupon goes to. */
public class CouponUserInfoDataBean {
    /**
     * Plain public fields, set and read directly without validation.
     */
    public String bizId;
    public String userTitle;
    public String mobile4;
}
