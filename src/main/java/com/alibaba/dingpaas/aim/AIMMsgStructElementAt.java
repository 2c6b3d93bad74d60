package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

/**
 * 结构化消息：@
 */
public final class AIMMsgStructElementAt implements java.io.Serializable {
    private static final long serialVersionUID = 4122066909251689122L;

    /**
     * isAtAll and uid are independent fields; setting isAtAll does not clear uid, and the
     * no-argument constructor leaves isAtAll false with uid and defaultNick null.
     */
    public boolean isAtAll = false;
    public DPSUserId uid;
    public String defaultNick;

    public AIMMsgStructElementAt(
            boolean isAtAll,
            DPSUserId uid,
            String defaultNick) {
        this.isAtAll = isAtAll;
        this.uid = uid;
        this.defaultNick = defaultNick;
    }

    public AIMMsgStructElementAt() {
    }

    public boolean getIsAtAll() {
        return isAtAll;
    }

    public DPSUserId getUid() {
        return uid;
    }

    public String getDefaultNick() {
        return defaultNick;
    }

    @Override
    public String toString() {
        return "AIMMsgStructElementAt{" +
                "isAtAll=" + isAtAll +
                ",uid=" + uid +
                ",defaultNick=" + defaultNick +
                "}";
    }
}
