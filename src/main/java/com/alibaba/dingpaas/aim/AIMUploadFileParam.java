package com.alibaba.dingpaas.aim;

/**
 * 上传文件参数
 */
public final class AIMUploadFileParam implements java.io.Serializable {
    private static final long serialVersionUID = 5930753140011170855L;

    /**
     * All three are plain Strings in a row, so swapping path, mimeType or bizType in a call
     * compiles; the no-argument constructor leaves each null.
     */
    public String path;
    public String mimeType;
    public String bizType;

    public AIMUploadFileParam(
            String path,
            String mimeType,
            String bizType) {
        this.path = path;
        this.mimeType = mimeType;
        this.bizType = bizType;
    }

    public AIMUploadFileParam() {
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getBizType() {
        return bizType;
    }

    @Override
    public String toString() {
        return "AIMUploadFileParam{" +
                "path=" + path +
                ",mimeType=" + mimeType +
                ",bizType=" + bizType +
                "}";
    }
}
