package com.alibaba.dingpaas.aim;

/**
 * 修改群名称参数
 */
public final class AIMGroupUpdateTitle implements java.io.Serializable {
    private static final long serialVersionUID = 2234008344009617511L;

    public String cid;
    public String title;

    /**
     * The title is stored as given; null or empty values are not rejected here.
     */
    public AIMGroupUpdateTitle(
            String cid,
            String title) {
        this.cid = cid;
        this.title = title;
    }

    public AIMGroupUpdateTitle() {
    }

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "AIMGroupUpdateTitle{" +
                "cid=" + cid +
                ",title=" + title +
                "}";
    }
}
