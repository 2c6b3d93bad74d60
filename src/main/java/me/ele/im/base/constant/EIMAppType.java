/*
 * Source-retained annotation listing integer app type codes; values are not sequential and are
 * declared out of numeric order.
 */
package me.ele.im.base.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EIMAppType {
    int APP_TYPE_KNIGHT = 20;
    int APP_TYPE_CROWD = 21;
    //饿百商家
    int APP_TYPE_EBAI = 31;
    int APP_TYPE_NAPOS = 30;
    int APP_TYPE_ELEME = 10;
    int APP_TYPE_XY = 40;

    int AELOPHY_APP = 34;

}
