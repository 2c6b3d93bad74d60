package com.alibaba.dingpaas.base;

/**
 * 媒体服务地址
 */
public final class DPSMediaHost implements java.io.Serializable {
    private static final long serialVersionUID = 1411024500891582891L;

    /**
     * type and host stay null after the no-argument constructor, and toString then prints "null".
     */
    public DPSMediaHostType type;
    public String host;

    public DPSMediaHost(
            DPSMediaHostType type,
            String host) {
        this.type = type;
        this.host = host;
    }

    public DPSMediaHost() {
    }

    public DPSMediaHostType getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    @Override
    public String toString() {
        return "DPSMediaHost{" +
                "type=" + type +
                ",host=" + host +
                "}";
    }
}
