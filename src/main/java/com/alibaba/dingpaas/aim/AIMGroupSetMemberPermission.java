package com.alibaba.dingpaas.aim;

/**
 * 群成员权限参数
 */
public final class AIMGroupSetMemberPermission implements java.io.Serializable {
    private static final long serialVersionUID = 2418818454533288492L;

    public String cid;
    public AIMGroupPermission permission;

    /**
     * Holds one group and one permission value, with no member ids.
     */
    public AIMGroupSetMemberPermission(
            String cid,
            AIMGroupPermission permission) {
        this.cid = cid;
        this.permission = permission;
    }

    public AIMGroupSetMemberPermission() {
    }

    public String getCid() {
        return cid;
    }

    public AIMGroupPermission getPermission() {
        return permission;
    }

    @Override
    public String toString() {
        return "AIMGroupSetMemberPermission{" +
                "cid=" + cid +
                ",permission=" + permission +
                "}";
    }
}
