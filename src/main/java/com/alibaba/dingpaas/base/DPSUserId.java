package com.alibaba.dingpaas.base;

/**
 * 用户 ID：uid 与其所在域
 */
public final class DPSUserId implements java.io.Serializable {
    private static final long serialVersionUID = 2302040814092255331L;

    /**
     * uid and domain together name one user. Either may be null after the no-argument constructor.
     */
    public String uid;
    public String domain;

    public DPSUserId(
            String uid,
            String domain) {
        this.uid = uid;
        this.domain = domain;
    }

    public DPSUserId() {
    }

    public String getUid() {
        return uid;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "DPSUserId{" +
                "uid=" + uid +
                ",domain=" + domain +
                "}";
    }
}
