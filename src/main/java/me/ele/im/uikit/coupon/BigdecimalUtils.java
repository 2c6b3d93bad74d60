/*
 * Provides an inclusive range check for BigDecimal values, plus the fixed amount and threshold
 * bounds that coupon validation checks against.
 */
package me.ele.im.uikit.coupon;

import java.math.BigDecimal;

public class BigdecimalUtils {

    public static final BigDecimal MAX_AMOUNT = new BigDecimal(300);  //金额上限
    public static final BigDecimal MIN_AMOUNT = new BigDecimal(1);    //金额下限

    public static final BigDecimal MIN_THRESHOLD = new BigDecimal("2");  //门槛金额下限
    public static final BigDecimal MAX_THRESHOLD = new BigDecimal("301");     //门槛金额上限

    /**
     * Returns false if any argument is null. compareTo ignores scale, so "5.00" counts as 5. Both
     * ends are inclusive: 300 passes against MAX_AMOUNT, and 300.01 fails.
     */
    public static boolean between(BigDecimal amount, BigDecimal start, BigDecimal end) {
        if (amount == null || start == null || end == null) {
            return false;
        }
        try {
            boolean lessThanEnd = amount.compareTo(end) <= 0;
            boolean biggerEnd = amount.compareTo(start) >= 0;
            if (lessThanEnd && biggerEnd) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // nothing to do
        }
        return false;
    }
}
