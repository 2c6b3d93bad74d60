package com.alibaba.dingpaas.aim;

/**
 * 语音消息内容
 */
public final class AIMMsgAudioContent implements java.io.Serializable {
    /**
     * Changing this number breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 1343219224743156127L;

    public String localPath;
    public String uploadPath;
    public String mimeType;
    public String url;
    public String mediaId;
    /**
     * Held by reference; neither the constructor nor the getter copies the array.
     */
    public byte[] binaryData;
    public AIMMsgAudioType audioType;
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    public long duration = 0;

    public AIMMsgAudioContent(
            String localPath,
            String uploadPath,
            String mimeType,
            String url,
            String mediaId,
            byte[] binaryData,
            AIMMsgAudioType audioType,
            long duration) {
        this.localPath = localPath;
        this.uploadPath = uploadPath;
        this.mimeType = mimeType;
        this.url = url;
        this.mediaId = mediaId;
        this.binaryData = binaryData;
        this.audioType = audioType;
        this.duration = duration;
    }

    public AIMMsgAudioContent() {
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getUrl() {
        return url;
    }

    public String getMediaId() {
        return mediaId;
    }

    public byte[] getBinaryData() {
        return binaryData;
    }

    public AIMMsgAudioType getAudioType() {
        return audioType;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        // binaryData prints as the array's type and identity hash, not its bytes.
        return "AIMMsgAudioContent{" +
                "localPath=" + localPath +
                ",uploadPath=" + uploadPath +
                ",mimeType=" + mimeType +
                ",url=" + url +
                ",mediaId=" + mediaId +
                ",binaryData=" + binaryData +
                ",audioType=" + audioType +
                ",duration=" + duration +
                "}";
    }
}
