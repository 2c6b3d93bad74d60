/*
 * Pairs a message's mid with its cid as two public strings, which can be read through getters.
 */
package com.alibaba.dingpaas.aim;

/**
 * 消息mid，cid信息。
 */
public final class AIMMsgKeyInfo {
    public String mid;
    public String cid;

    /**
     * Stores both values as given with no null check. The no-argument constructor leaves both
     * values null.
     */
    public AIMMsgKeyInfo(String mid, String cid) {
        this.mid = mid;
        this.cid = cid;
    }

    public AIMMsgKeyInfo() {
    }

    public String getMid() {
        return mid;
    }

    public String getCid() {
        return cid;
    }

    /**
     * Calculates <code>String</code> representation.<br>
     *
     * @return <code>String</code> representation.
     */
    @Override
    public String toString() {
        return "AIMMsgKeyInfo{" +
                "mid=" + mid +
                ",cid=" + cid +
                "}";
    }

}
