package com.valravel.ebai.galleryfinal;

import java.io.Serializable;

/**
 * What one gallery opening allows: preview, camera, rotation and how many pictures may be chosen.
 */
public class FunctionConfig implements Serializable {
    private final boolean enablePreview;
    private final boolean enableCamera;
    private final boolean enableRotate;
    private final int maxSize;

    private FunctionConfig(Builder builder) {
        this.enablePreview = builder.enablePreview;
        this.enableCamera = builder.enableCamera;
        this.enableRotate = builder.enableRotate;
        this.maxSize = builder.maxSize;
    }

    public boolean isEnablePreview() {
        return enablePreview;
    }

    public boolean isEnableCamera() {
        return enableCamera;
    }

    public boolean isEnableRotate() {
        return enableRotate;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private boolean enablePreview;
        private boolean enableCamera;
        private boolean enableRotate;
        /**
         * Defaults to a single picture. GalleryFinal refuses a value of 0 or less with a failure
         * callback.
         */
        private int maxSize = 1;

        public Builder setEnablePreview(boolean enable) {
            this.enablePreview = enable;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            this.enableCamera = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            this.enableRotate = enable;
            return this;
        }

        /**
         * No upper bound is applied.
         */
        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
