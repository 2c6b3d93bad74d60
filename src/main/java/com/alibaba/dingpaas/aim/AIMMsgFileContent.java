/*
 * Serializable record of a file message's attributes: local path, name, type, media id, MIME type,
 * URL and size. All fields are public, the getters return them as stored, and toString lists them
 * in declaration order, printing null for unset strings.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

public final class AIMMsgFileContent implements Serializable {
    private static final long serialVersionUID = 3920819233254752589L;

    public String localPath;

    public String fileName;

    public String fileType;

    public String mediaId;

    public String mimeType;

    public String url;

    /**
     * Stays 0 when the no-argument constructor is used.
     */
    public long fileSize = 0;

    public AIMMsgFileContent() {
    }

    /**
     * Arguments follow field order; six are Strings, so swapping two positions still compiles and
     * silently stores values in the wrong fields.
     */
    public AIMMsgFileContent(
            String localPath,
            String fileName,
            String fileType,
            String mediaId,
            String mimeType,
            String url,
            long fileSize) {
        this.localPath = localPath;
        this.fileName = fileName;
        this.fileType = fileType;
        this.mediaId = mediaId;
        this.mimeType = mimeType;
        this.url = url;
        this.fileSize = fileSize;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFileType() {
        return this.fileType;
    }

    public String getMediaId() {
        return this.mediaId;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getUrl() {
        return this.url;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    @Override
    public String toString() {
        return "AIMMsgFileContent{" +
                "localPath=" + this.localPath +
            ",fileName=" + this.fileName +
            ",fileType=" + this.fileType +
            ",mediaId=" + this.mediaId +
            ",mimeType=" + this.mimeType +
            ",url=" + this.url +
            ",fileSize=" + this.fileSize +
        "}";
    }
}
