package com.valravel.ebai.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * How the gallery shows a picture file in an ImageView.
 */
public interface ImageLoader extends Serializable {

    /**
     * width and height are the size to load the picture at.
     */
    void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();
}
