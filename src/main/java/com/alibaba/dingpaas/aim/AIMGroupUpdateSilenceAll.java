package com.alibaba.dingpaas.aim;

/**
 * 全员禁言参数
 */
public final class AIMGroupUpdateSilenceAll implements java.io.Serializable {
    private static final long serialVersionUID = 1688295051652486957L;

    public String cid;

    /**
     * Carries only the group cid, with no flag or duration field.
     */
    public AIMGroupUpdateSilenceAll(
            String cid) {
        this.cid = cid;
    }

    public AIMGroupUpdateSilenceAll() {
    }

    public String getCid() {
        return cid;
    }

    @Override
    public String toString() {
        return "AIMGroupUpdateSilenceAll{" +
                "cid=" + cid +
                "}";
    }
}
