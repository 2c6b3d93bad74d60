package com.alibaba.dingpaas.aim;

/**
 * 业务信息更新
 */
public final class AIMMsgBizUpdateInfo implements java.io.Serializable {
    /**
     * Changing this number breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 716071291765266293L;

    /**
     * Carries cid and localid but no mid, unlike AIMMessage.
     */
    public String cid;
    public String localid;
    public String bizTag;
    public String bizText;

    public AIMMsgBizUpdateInfo(
            String cid,
            String localid,
            String bizTag,
            String bizText) {
        // All four references are stored as given; none is checked for null or emptiness.
        this.cid = cid;
        this.localid = localid;
        this.bizTag = bizTag;
        this.bizText = bizText;
    }

    public AIMMsgBizUpdateInfo() {
    }

    public String getCid() {
        return cid;
    }

    public String getLocalid() {
        return localid;
    }

    public String getBizTag() {
        return bizTag;
    }

    public String getBizText() {
        return bizText;
    }

    @Override
    public String toString() {
        return "AIMMsgBizUpdateInfo{" +
                "cid=" + cid +
                ",localid=" + localid +
                ",bizTag=" + bizTag +
                ",bizText=" + bizText +
                "}";
    }
}
