package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 图片消息内容
 */
public final class AIMMsgImageContent implements java.io.Serializable {
    /**
     * Changing this number breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 6848645400269344489L;

    public String localPath;
    public String uploadPath;
    public String mimeType;
    public String originalUrl;
    public String thumbnailUrl;
    /**
     * Held by reference, so the constructor and getter share the same array with callers.
     */
    public byte[] blurredData;
    public String mediaId;
    public String fileName;
    /**
     * height, width and size default to 0. They are plain ints, so size cannot exceed
     * 2,147,483,647.
     */
    public int height = 0;
    public int width = 0;
    public int size = 0;
    /**
     * type and fileType are separate enums, and a null here is distinct from their UNKNOWN
     * constants.
     */
    public AIMMsgImageCompressType type;
    public AIMMsgImageFileType fileType;
    public AIMMsgOrientation orientation;
    /**
     * getExtension returns this map live, so edits through the getter change this object.
     */
    public HashMap<String, String> extension;

    public AIMMsgImageContent(
            String localPath,
            String uploadPath,
            String mimeType,
            String originalUrl,
            String thumbnailUrl,
            byte[] blurredData,
            String mediaId,
            String fileName,
            int height,
            int width,
            int size,
            AIMMsgImageCompressType type,
            AIMMsgImageFileType fileType,
            AIMMsgOrientation orientation,
            HashMap<String, String> extension) {
        // Every argument is stored as given; none is checked.
        this.localPath = localPath;
        this.uploadPath = uploadPath;
        this.mimeType = mimeType;
        this.originalUrl = originalUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.blurredData = blurredData;
        this.mediaId = mediaId;
        this.fileName = fileName;
        this.height = height;
        this.width = width;
        this.size = size;
        this.type = type;
        this.fileType = fileType;
        this.orientation = orientation;
        this.extension = extension;
    }

    public AIMMsgImageContent() {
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

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public byte[] getBlurredData() {
        return blurredData;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getSize() {
        return size;
    }

    public AIMMsgImageCompressType getType() {
        return type;
    }

    public AIMMsgImageFileType getFileType() {
        return fileType;
    }

    public AIMMsgOrientation getOrientation() {
        return orientation;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        // blurredData prints as the array identity, not its bytes, while extension prints its
        // entries.
        return "AIMMsgImageContent{" +
                "localPath=" + localPath +
                ",uploadPath=" + uploadPath +
                ",mimeType=" + mimeType +
                ",originalUrl=" + originalUrl +
                ",thumbnailUrl=" + thumbnailUrl +
                ",blurredData=" + blurredData +
                ",mediaId=" + mediaId +
                ",fileName=" + fileName +
                ",height=" + height +
                ",width=" + width +
                ",size=" + size +
                ",type=" + type +
                ",fileType=" + fileType +
                ",orientation=" + orientation +
                ",extension=" + extension +
                "}";
    }
}
