package com.alibaba.dingpaas.aim;

/**
 * 修改群头像参数
 */
public final class AIMGroupUpdateIcon implements java.io.Serializable {
    private static final long serialVersionUID = 8725953741823564351L;

    public String cid;
    public String icon;

    /**
     * The icon is a plain string, stored as given with no check or trimming.
     */
    public AIMGroupUpdateIcon(
            String cid,
            String icon) {
        this.cid = cid;
        this.icon = icon;
    }

    public AIMGroupUpdateIcon() {
    }

    public String getCid() {
        return cid;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "AIMGroupUpdateIcon{" +
                "cid=" + cid +
                ",icon=" + icon +
                "}";
    }
}
