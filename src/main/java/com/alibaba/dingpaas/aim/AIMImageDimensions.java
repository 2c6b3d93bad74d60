package com.alibaba.dingpaas.aim;

/**
 * 图片尺寸
 */
public final class AIMImageDimensions implements java.io.Serializable {
    private static final long serialVersionUID = 7961395279936415932L;

    /**
     * Both sides default to 0, so an object from the no-arg constructor reads as 0 by 0.
     */
    public int width = 0;
    public int height = 0;

    public AIMImageDimensions(
            int width,
            int height) {
        this.width = width;
        this.height = height;
    }

    public AIMImageDimensions() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "AIMImageDimensions{" +
                "width=" + width +
                ",height=" + height +
                "}";
    }
}
