package com.valravel.ebai.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads pictures by url through Glide.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, int placeholderResId, int errorResId, ImageView imageView) {
        // Glide ties the request to the context's lifecycle.
        Glide.with(context).load(url).placeholder(placeholderResId).error(errorResId).into(imageView);
    }

    public static void getBitmap(Context context, String url, final BitmapGenerateListener listener) {
        // No size is given, so the bitmap loads at its original size. A failure gives no callback,
        // and with a null listener the bitmap is loaded and dropped.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (listener != null) {
                    listener.onBitmapGenerate(resource);
                }
            }
        });
    }
}
