package com.alibaba.dingpaas.aim;

/**
 * 视频消息内容
 */
public final class AIMMsgVideoContent implements java.io.Serializable {
    private static final long serialVersionUID = 8701760397071319123L;

    public String localPath;
    public String uploadPath;
    public String mimeType;
    /**
     * The cover has its own local path, upload path, url and media id, separate from the video's.
     */
    public String url;
    public String mediaId;
    public String fileName;
    public String fileType;
    /**
     * Numeric fields start at 0 with the no-argument constructor, so 0 cannot be told apart from a
     * value that was never set.
     */
    public long fileSize = 0;
    public int height = 0;
    public int width = 0;
    /**
     * duration is a long while height and width are ints; this class fixes no unit for duration.
     */
    public long duration = 0;
    public String coverLocalPath;
    public String coverUploadPath;
    public String coverUrl;
    public String coverMediaId;
    /**
     * The cover's file type is an enum while the video's own fileType is a String, so the two
     * cannot be compared directly.
     */
    public AIMMsgImageFileType coverFileType;
    public String coverMimeType;

    /**
     * Seventeen positional arguments, most of them String; height comes before width, so a call
     * passing width first compiles and swaps the two.
     */
    public AIMMsgVideoContent(
            String localPath,
            String uploadPath,
            String mimeType,
            String url,
            String mediaId,
            String fileName,
            String fileType,
            long fileSize,
            int height,
            int width,
            long duration,
            String coverLocalPath,
            String coverUploadPath,
            String coverUrl,
            String coverMediaId,
            AIMMsgImageFileType coverFileType,
            String coverMimeType) {
        this.localPath = localPath;
        this.uploadPath = uploadPath;
        this.mimeType = mimeType;
        this.url = url;
        this.mediaId = mediaId;
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.height = height;
        this.width = width;
        this.duration = duration;
        this.coverLocalPath = coverLocalPath;
        this.coverUploadPath = coverUploadPath;
        this.coverUrl = coverUrl;
        this.coverMediaId = coverMediaId;
        this.coverFileType = coverFileType;
        this.coverMimeType = coverMimeType;
    }

    public AIMMsgVideoContent() {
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

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public long getDuration() {
        return duration;
    }

    public String getCoverLocalPath() {
        return coverLocalPath;
    }

    public String getCoverUploadPath() {
        return coverUploadPath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCoverMediaId() {
        return coverMediaId;
    }

    public AIMMsgImageFileType getCoverFileType() {
        return coverFileType;
    }

    public String getCoverMimeType() {
        return coverMimeType;
    }

    @Override
    public String toString() {
        return "AIMMsgVideoContent{" +
                "localPath=" + localPath +
                ",uploadPath=" + uploadPath +
                ",mimeType=" + mimeType +
                ",url=" + url +
                ",mediaId=" + mediaId +
                ",fileName=" + fileName +
                ",fileType=" + fileType +
                ",fileSize=" + fileSize +
                ",height=" + height +
                ",width=" + width +
                ",duration=" + duration +
                ",coverLocalPath=" + coverLocalPath +
                ",coverUploadPath=" + coverUploadPath +
                ",coverUrl=" + coverUrl +
                ",coverMediaId=" + coverMediaId +
                ",coverFileType=" + coverFileType +
                ",coverMimeType=" + coverMimeType +
                "}";
    }
}
