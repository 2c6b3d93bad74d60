package com.alibaba.dingpaas.base;

/**
 * 同步协议
 */
public final class DPSSyncProtocolInfo implements java.io.Serializable {
    private static final long serialVersionUID = 101493204944560888L;

    public String topic;
    /**
     * type is a raw int, not mapped to any enum, and defaults to 0.
     */
    public int type = 0;

    public DPSSyncProtocolInfo(
            String topic,
            int type) {
        this.topic = topic;
        this.type = type;
    }

    public DPSSyncProtocolInfo() {
    }

    public String getTopic() {
        return topic;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "DPSSyncProtocolInfo{" +
                "topic=" + topic +
                ",type=" + type +
                "}";
    }
}
