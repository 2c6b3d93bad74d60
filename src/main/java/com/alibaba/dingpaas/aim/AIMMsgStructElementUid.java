package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

/**
 * 结构化消息：用户
 */
public final class AIMMsgStructElementUid implements java.io.Serializable {
    private static final long serialVersionUID = 8994346678333451162L;

    public DPSUserId uid;
    public String defaultNick;
    public String prefix;

    /**
     * uid, defaultNick and prefix are stored as given; defaultNick and prefix are both Strings, so
     * swapping them in a call compiles silently.
     */
    public AIMMsgStructElementUid(
            DPSUserId uid,
            String defaultNick,
            String prefix) {
        this.uid = uid;
        this.defaultNick = defaultNick;
        this.prefix = prefix;
    }

    public AIMMsgStructElementUid() {
    }

    public DPSUserId getUid() {
        return uid;
    }

    public String getDefaultNick() {
        return defaultNick;
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    public String toString() {
        return "AIMMsgStructElementUid{" +
                "uid=" + uid +
                ",defaultNick=" + defaultNick +
                ",prefix=" + prefix +
                "}";
    }
}
