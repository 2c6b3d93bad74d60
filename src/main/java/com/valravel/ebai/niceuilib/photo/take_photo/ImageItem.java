/*
 * Serializable model for one photo in the picking flow: its id, file path, whether it is selected,
 * whether it is a GIF, and an optional type, object key and hash. The two constructors set only
 * the id, path, selection and GIF flag, so the remaining fields keep their defaults until a setter
 * runs.
 */
package com.valravel.ebai.niceuilib.photo.take_photo;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /**
     * Neither constructor sets this, so it reads 0 until setType is called.
     */
    private int type;
    private String imageId;//图片id
    private String imagePath;//照片地址
    private boolean isSelect;//是否选中
    /**
     * Set only through setObjectKey, so it stays null for a freshly built item.
     */
    private String objectKey;//图片的key
    private String photoHash;//照片的hash值
    private boolean isGif;

    /**
     * The GIF flag is not set here, so it stays false.
     */
    public ImageItem(String imageId, String imagePath, boolean isSelect) {
        this.imageId = imageId;
        this.imagePath = imagePath;
        this.isSelect = isSelect;
    }

    public ImageItem(String imageId, String imagePath, boolean isSelect, boolean isGif) {
        this.imageId = imageId;
        this.imagePath = imagePath;
        this.isSelect = isSelect;
        this.isGif = isGif;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getPhotoHash() {
        return photoHash;
    }

    public void setPhotoHash(String photoHash) {
        this.photoHash = photoHash;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }
}
