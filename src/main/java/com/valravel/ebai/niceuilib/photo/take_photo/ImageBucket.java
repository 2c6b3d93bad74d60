package com.valravel.ebai.niceuilib.photo.take_photo;

import java.util.List;

/**
 * One album folder: its name, how many pictures it holds and the pictures.
 */
public class ImageBucket {
    /**
     * The count is set on its own and not derived from imageList, so it stays 0 until setCount is
     * called.
     */
    private int count = 0;
    private String bucketName;
    /**
     * This stays null until setImageList is called.
     */
    private List<ImageItem> imageList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public List<ImageItem> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageItem> imageList) {
        this.imageList = imageList;
    }
}
