package com.alibaba.dingpaas.aim;

/**
 * 位置消息内容
 */
public final class AIMMsgGeoContent implements java.io.Serializable {
    /**
     * Changing this number breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 2230889606521737470L;

    /**
     * The pic fields parallel localPath, uploadPath, url and mediaId in the other media content
     * classes.
     */
    public String picLocalPath;
    public String picUploadPath;
    public String picUrl;
    public String picMediaId;
    public String mimeType;
    public AIMMsgImageFileType picFileType;
    /**
     * Width, height and both coordinates default to 0. A default of 0.0, 0.0 looks the same as a
     * real position at those coordinates.
     */
    public int picWidth = 0;
    public int picHeight = 0;
    /**
     * No range check is applied, so values outside -90..90 or -180..180 are kept as given.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String locationName;

    public AIMMsgGeoContent(
            String picLocalPath,
            String picUploadPath,
            String picUrl,
            String picMediaId,
            String mimeType,
            AIMMsgImageFileType picFileType,
            int picWidth,
            int picHeight,
            double latitude,
            double longitude,
            String locationName) {
        this.picLocalPath = picLocalPath;
        this.picUploadPath = picUploadPath;
        this.picUrl = picUrl;
        this.picMediaId = picMediaId;
        this.mimeType = mimeType;
        this.picFileType = picFileType;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationName = locationName;
    }

    public AIMMsgGeoContent() {
    }

    public String getPicLocalPath() {
        return picLocalPath;
    }

    public String getPicUploadPath() {
        return picUploadPath;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPicMediaId() {
        return picMediaId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public AIMMsgImageFileType getPicFileType() {
        return picFileType;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    @Override
    public String toString() {
        // Primitive fields print as numbers even when they were never set.
        return "AIMMsgGeoContent{" +
                "picLocalPath=" + picLocalPath +
                ",picUploadPath=" + picUploadPath +
                ",picUrl=" + picUrl +
                ",picMediaId=" + picMediaId +
                ",mimeType=" + mimeType +
                ",picFileType=" + picFileType +
                ",picWidth=" + picWidth +
                ",picHeight=" + picHeight +
                ",latitude=" + latitude +
                ",longitude=" + longitude +
                ",locationName=" + locationName +
                "}";
    }
}
