/*
 * Integer codes for three pick-up order modes, each value distinct.
 */
package com.valravel.ebai.scan.constant;

public class PICK_ORDER_MODE {
    /**
     * 取货码齐
     */
    public final static int PICK_ORDER = 1;
    /**
     * 自取码齐
     */
    public final static int BY_SELF = 2;
    /**
     * 扫码动态取货码
     */
    public final static int SCAN_URL = 3;
}
