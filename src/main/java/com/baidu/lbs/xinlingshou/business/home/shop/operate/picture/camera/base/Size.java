package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base;

import androidx.annotation.NonNull;

/**
 * Immutable width and height in pixels.
 */
public class Size implements Comparable<Size> {

    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Size)) {
            return false;
        }
        Size size = (Size) o;
        return mWidth == size.mWidth && mHeight == size.mHeight;
    }

    @Override
    public int hashCode() {
        // Swaps the halves of the width before mixing in the height, so 1x2 and 2x1 hash
        // differently.
        return mHeight ^ ((mWidth << (Integer.SIZE / 2)) | (mWidth >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }

    @Override
    public int compareTo(@NonNull Size another) {
        // Orders by area: 1280x720 sorts before 1920x1080, and sizes of equal area compare equal.
        return mWidth * mHeight - another.mWidth * another.mHeight;
    }
}
