/*
 * Business group categories with integer codes, plus a parser from the code's string form.
 */
package me.ele.im.base;

/**
 * 业务群信息分组<br>
 */

public enum EIMBizGroupType {
    UR(1), UK(2), UN(4);
    public int type;

    EIMBizGroupType(int type) {
        this.type = type;
    }

    /**
     * Only the exact strings "1", "2" and "4" map to their own constant; any other string, such as
     * "3" or "01", returns UR.
     */
    public static EIMBizGroupType forType(String type) {
        switch (type) {
            case "1":
                return UR;
            case "2":
                return UK;
            case "4":
                return UN;
            default:
                return UR;
        }
    }

}
