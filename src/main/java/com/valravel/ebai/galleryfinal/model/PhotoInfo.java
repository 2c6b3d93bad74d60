package com.valravel.ebai.galleryfinal.model;

import java.io.Serializable;

/**
 * A picture chosen in the gallery.
 */
public class PhotoInfo implements Serializable {
    private int photoId;
    private String photoPath;

    /**
     * PhotoSelectActivity uses the position in the chosen list as photoId.
     */
    public PhotoInfo(int photoId, String photoPath) {
        this.photoId = photoId;
        this.photoPath = photoPath;
    }

    public int getPhotoId() {
        return photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
