/*
 * Source-retained annotation grouping string app codes; it is discarded at compile time.
 */
package me.ele.im.base.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EIMAPP {
    String CROWD = "CROWD";
    String EB = "EB";
    String ELEME = "ELEME";
    /**
     * Value is TEAM, not KNIGHT.
     */
    String KNIGHT = "TEAM";
    String NAPOS = "NAPOS";

    String XY_BD = "XY_BD";
}
