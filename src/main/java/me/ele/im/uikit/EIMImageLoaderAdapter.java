package me.ele.im.uikit;

import android.widget.ImageView;

/** Loads an image url into a view at the given size. */
public interface EIMImageLoaderAdapter {

    void loadImage(String url, ImageView imageView, Quality quality, int placeHolder);

    /**
     * Requested width and height to load the image at.
     */
    class Quality {
        public final int width;
        public final int height;

        public Quality(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
