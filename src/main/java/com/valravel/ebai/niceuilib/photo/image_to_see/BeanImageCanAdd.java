/*
 * Holds one entry of an editable photo list: the original URL, a thumbnail URL, an optional object
 * key, and a flag marking the entry that acts as the add-photo button. The one-argument and
 * two-argument constructors derive the thumbnail from the original URL through two different
 * UtilsForGetThumbnail methods. The other constructors take the thumbnail as given. equals is not
 * overridden, so the adapter matches entries by identity.
 */
package com.valravel.ebai.niceuilib.photo.image_to_see;

public class BeanImageCanAdd {
    private String thumbnailUrl;//缩略图路径
    private String normalUrl;//原图
    private boolean lastForAdd;//是否是列表中用来 添加照片的按钮
    /**
     * Set only by the four-argument constructor or the setter; it stays null otherwise.
     */
    private String objectKey;

    public BeanImageCanAdd(String normal_url) {
        this.normalUrl = normal_url;
        this.thumbnailUrl = UtilsForGetThumbnail.getFussUrl(normal_url);
        this.lastForAdd = false;
    }

    public BeanImageCanAdd(String normal_url, boolean lastForAdd) {
        this.normalUrl = normal_url;
        this.thumbnailUrl = UtilsForGetThumbnail.getThubnailUrl(normal_url);
        this.lastForAdd = lastForAdd;
    }

    public BeanImageCanAdd(String normal_url, String thumbnail_url, boolean lastForAdd) {
        this.normalUrl = normal_url;
        this.thumbnailUrl = thumbnail_url;
        this.lastForAdd = lastForAdd;
    }

    public BeanImageCanAdd(String normal_url, String thumbnail_url, boolean lastForAdd, String objectKey) {
        this.normalUrl = normal_url;
        this.thumbnailUrl = thumbnail_url;
        this.lastForAdd = lastForAdd;
        this.objectKey = objectKey;
    }

    public String getThumbnail_url() {
        return thumbnailUrl;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnailUrl = thumbnail_url;
    }

    public String getNarmal_url() {
        return normalUrl;
    }

    public void setNarmal_url(String narmal_url) {
        this.normalUrl = narmal_url;
    }

    public boolean isLastForAdd() {
        return lastForAdd;
    }

    public void setLastForAdd(boolean lastForAdd) {
        this.lastForAdd = lastForAdd;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }
}
