/*
 * Holds a titled image with a thumbnail URL and a normal URL. The two-argument constructor derives
 * the thumbnail from the normal URL. getThumbnail_url returns the normal URL whenever the
 * thumbnail is null or empty, so callers always get the best available source.
 */
package com.valravel.ebai.niceuilib.photo.image_to_see;

import android.text.TextUtils;

public class BeanImageWithTitle {
    private String title;
    private String thumbnailUrl;
    private String normalUrl;

    public BeanImageWithTitle(String title, String normalUrl) {
        this.title = title;
        this.normalUrl = normalUrl;
        this.thumbnailUrl = UtilsForGetThumbnail.getThubnailUrl(normalUrl);
    }

    public BeanImageWithTitle(String title, String thumbnailUrl, String normalUrl) {
        this.title = title;
        this.normalUrl = normalUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnail_url() {
        // TextUtils.isEmpty covers both null and "", so either falls back to normalUrl.
        if (TextUtils.isEmpty(thumbnailUrl)) {
            return normalUrl;
        }
        return thumbnailUrl;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnailUrl = thumbnail_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNormal_url() {
        return normalUrl;
    }

    public void setNormal_url(String normal_url) {
        this.normalUrl = normal_url;
    }
}
