package com.alibaba.dingpaas.aim;

/**
 * 搜索高亮区间
 */
public final class AIMSearchHighlightRange implements java.io.Serializable {
    private static final long serialVersionUID = 156177967578431595L;

    public int start = 0;
    /**
     * The end sits at start + length, exclusive: start 3 with length 4 covers positions 3 through
     * 6.
     */
    public int length = 0;

    public AIMSearchHighlightRange(
            int start,
            int length) {
        this.start = start;
        this.length = length;
    }

    public AIMSearchHighlightRange() {
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "AIMSearchHighlightRange{" +
                "start=" + start +
                ",length=" + length +
                "}";
    }
}
