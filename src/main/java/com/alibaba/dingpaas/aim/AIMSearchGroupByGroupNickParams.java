/*
 * Holds the arguments of a group search by nickname: a keyword, a starting offset, a maximum count
 * and a sort direction. They are exposed as public fields with getters and a one-line toString.
 */
package com.alibaba.dingpaas.aim;

public final class AIMSearchGroupByGroupNickParams {
    public String keyword;
    /**
     * These initial values (0, 20, true) apply only through the no-argument constructor; the
     * four-argument constructor replaces all of them.
     */
    public int offset = 0;
    public int maxNum = 20;
    public boolean isAsc = true;

    public AIMSearchGroupByGroupNickParams(
            String keyword,
            int offset,
            int maxNum,
            boolean isAsc) {
        this.keyword = keyword;
        this.offset = offset;
        this.maxNum = maxNum;
        this.isAsc = isAsc;
    }

    public AIMSearchGroupByGroupNickParams() {}

    public String getKeyword() {
        return keyword;
    }

    public int getOffset() {
        return offset;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public boolean getIsAsc() {
        return isAsc;
    }

    @Override
    public String toString() {
        return "AIMSearchGroupByGroupNickParams{" +
            "keyword=" + keyword +
            "," + "offset=" + offset +
            "," + "maxNum=" + maxNum +
            "," + "isAsc=" + isAsc +
        "}";
    }
}
