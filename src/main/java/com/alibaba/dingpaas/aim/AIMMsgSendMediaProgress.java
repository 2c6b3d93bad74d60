package com.alibaba.dingpaas.aim;

/**
 * 媒体消息上传进度
 */
public final class AIMMsgSendMediaProgress implements java.io.Serializable {
    private static final long serialVersionUID = 8153759995414604085L;

    public String cid;
    public String localid;
    /**
     * Starts at 0.0 with the no-argument constructor, so a fresh object reads as no progress
     * rather than unset; cid and localid stay null.
     */
    public double progress = 0.0;

    public AIMMsgSendMediaProgress(
            String cid,
            String localid,
            double progress) {
        this.cid = cid;
        this.localid = localid;
        this.progress = progress;
    }

    public AIMMsgSendMediaProgress() {
    }

    public String getCid() {
        return cid;
    }

    public String getLocalid() {
        return localid;
    }

    public double getProgress() {
        return progress;
    }

    @Override
    public String toString() {
        return "AIMMsgSendMediaProgress{" +
                "cid=" + cid +
                ",localid=" + localid +
                ",progress=" + progress +
                "}";
    }
}
