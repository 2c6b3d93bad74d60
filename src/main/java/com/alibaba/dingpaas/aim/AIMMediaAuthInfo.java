package com.alibaba.dingpaas.aim;

/**
 * 媒体鉴权信息
 */
public final class AIMMediaAuthInfo implements java.io.Serializable {
    private static final long serialVersionUID = 464461200771509942L;

    /**
     * Both auth variants are held side by side; nothing here checks that the filled one matches
     * scene.
     */
    public AIMMediaAuthScene scene;
    public AIMMsgMediaAuthInfo msgAuth;
    public AIMGroupAvatorMediaAuthInfo groupAvatorAuth;

    public AIMMediaAuthInfo(
            AIMMediaAuthScene scene,
            AIMMsgMediaAuthInfo msgAuth,
            AIMGroupAvatorMediaAuthInfo groupAvatorAuth) {
        this.scene = scene;
        this.msgAuth = msgAuth;
        this.groupAvatorAuth = groupAvatorAuth;
    }

    /**
     * Leaves scene null, not MAC_UNKNOWN.
     */
    public AIMMediaAuthInfo() {
    }

    public AIMMediaAuthScene getScene() {
        return scene;
    }

    public AIMMsgMediaAuthInfo getMsgAuth() {
        return msgAuth;
    }

    public AIMGroupAvatorMediaAuthInfo getGroupAvatorAuth() {
        return groupAvatorAuth;
    }

    @Override
    public String toString() {
        return "AIMMediaAuthInfo{" +
                "scene=" + scene +
                ",msgAuth=" + msgAuth +
                ",groupAvatorAuth=" + groupAvatorAuth +
                "}";
    }
}
