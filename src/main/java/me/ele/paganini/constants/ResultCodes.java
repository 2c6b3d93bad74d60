/*
 * Holds int result constants in which five names all equal 2000, so at runtime they cannot be told
 * apart and a check against any one of them matches all five.
 */
package me.ele.paganini.constants;

public class ResultCodes {

    public static final int CODE_10000 = 10000;
    public static final int CODE_5001 = 5001;
    public static final int CODE_5000 = 5000;
    public static final int CODE_2000_3 = 2000;
    public static final int CODE_2000_1 = 2000;
    public static final int CODE_2000_2 = 2000;
    public static final int CODE_2000_5 = 2000;
    public static final int CODE_2000_4 = 2000;
    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;

}
