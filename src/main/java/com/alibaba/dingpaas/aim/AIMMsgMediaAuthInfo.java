/*
 * Carries the cid and mid attached as authorization info to the media content of a combined
 * message's sub-message, stored as a serializable pair of public strings.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

/**
 * 组合消息子消息的媒体内容附带的鉴权信息
 */
public final class AIMMsgMediaAuthInfo implements Serializable {
    private static final long serialVersionUID = -786229484041132297L;
    public String cid;
    public String mid;

    /**
     * The argument order is cid then mid, the reverse of AIMMsgKeyInfo's constructor. Both are
     * strings, so swapping them still compiles but mixes up the two keys.
     */
    public AIMMsgMediaAuthInfo(String cid, String mid) {
        this.cid = cid;
        this.mid = mid;
    }

    public AIMMsgMediaAuthInfo() {
    }

    public String getCid() {
        return cid;
    }

    public String getMid() {
        return mid;
    }

    /**
     * Calculates <code>String</code> representation.<br>
     *
     * @return <code>String</code> representation.
     */
    @Override
    public String toString() {
        return "AIMMsgMediaAuthInfo{" +
                "cid=" + cid +
                ",mid=" + mid +
                "}";
    }

}
