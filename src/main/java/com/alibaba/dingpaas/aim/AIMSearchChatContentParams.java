package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * 按内容搜索消息参数
 */
public final class AIMSearchChatContentParams implements java.io.Serializable {
    private static final long serialVersionUID = 3901669295866727384L;

    public String keyword;
    /**
     * offset and maxNum both start at 0; this class applies no limit or check to either.
     */
    public int offset = 0;
    public int maxNum = 0;
    public long startTime = 0;
    public long endTime = 0;
    public boolean isAsc = false;
    /**
     * cids is null after the no-argument constructor; getCids returns this list itself.
     */
    public ArrayList<String> cids;

    /**
     * offset and maxNum are adjacent ints, and startTime and endTime adjacent longs, so swapping
     * either pair in a call compiles silently.
     */
    public AIMSearchChatContentParams(
            String keyword,
            int offset,
            int maxNum,
            long startTime,
            long endTime,
            boolean isAsc,
            ArrayList<String> cids) {
        this.keyword = keyword;
        this.offset = offset;
        this.maxNum = maxNum;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isAsc = isAsc;
        this.cids = cids;
    }

    public AIMSearchChatContentParams() {
    }

    public String getKeyword() {
        return keyword;
    }

    public int getOffset() {
        return offset;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean getIsAsc() {
        return isAsc;
    }

    public ArrayList<String> getCids() {
        return cids;
    }

    @Override
    public String toString() {
        return "AIMSearchChatContentParams{" +
                "keyword=" + keyword +
                ",offset=" + offset +
                ",maxNum=" + maxNum +
                ",startTime=" + startTime +
                ",endTime=" + endTime +
                ",isAsc=" + isAsc +
                ",cids=" + cids +
                "}";
    }
}
