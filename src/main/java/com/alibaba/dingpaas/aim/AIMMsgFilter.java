package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * 消息过滤条件
 */
public final class AIMMsgFilter implements java.io.Serializable {
    private static final long serialVersionUID = 4791839698543790501L;

    /**
     * May be null after the no-argument constructor. This class does not define how a null or
     * empty list filters.
     */
    public ArrayList<AIMMsgContentType> contentTypes;

    public AIMMsgFilter(
            ArrayList<AIMMsgContentType> contentTypes) {
        this.contentTypes = contentTypes;
    }

    public AIMMsgFilter() {
    }

    public ArrayList<AIMMsgContentType> getContentTypes() {
        return contentTypes;
    }

    @Override
    public String toString() {
        return "AIMMsgFilter{" +
                "contentTypes=" + contentTypes +
                "}";
    }
}
