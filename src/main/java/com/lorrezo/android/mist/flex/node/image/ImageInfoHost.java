/*
 * Implemented by views and drawables to record and report their current image source.
 */
package com.lorrezo.android.mist.flex.node.image;

public interface ImageInfoHost {
    public void bindImageInfo(ImageInfo imageInfo);

    public ImageInfo getImageInfo();
}
