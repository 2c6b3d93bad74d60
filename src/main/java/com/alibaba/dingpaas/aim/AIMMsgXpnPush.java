package com.alibaba.dingpaas.aim;

/**
 * 推送设置
 */
public final class AIMMsgXpnPush implements java.io.Serializable {
    private static final long serialVersionUID = 6100099742654764144L;

    /**
     * title and body are kept as given and both stay null after the no-argument constructor.
     */
    public String title;
    public String body;

    public AIMMsgXpnPush(
            String title,
            String body) {
        this.title = title;
        this.body = body;
    }

    public AIMMsgXpnPush() {
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "AIMMsgXpnPush{" +
                "title=" + title +
                ",body=" + body +
                "}";
    }
}
