/*
 * Maps the order type strings "1" and "2" to constants, and forType returns ELEME for any other
 * string.
 */
package me.ele.im.base.constant;

/**
 * 消息里订单类型
 */
public enum EIMOrderType {

    //饿了么订单
    ELEME("1"),
    BMBS("2");


    public String type = "";

    EIMOrderType(String type) {
        this.type = type;
    }


    public static EIMOrderType forType(String type) {
        // Null input throws NullPointerException from the String switch.
        switch (type) {
            case "1":
                return ELEME;
            case "2":
                return BMBS;
            default:
                return ELEME;
        }
    }
}
