package com.valravel.ebai.image;

import android.graphics.Bitmap;

/**
 * Receives a picture once it has been loaded.
 */
public interface BitmapGenerateListener {
    /**
     * ImageLoader.getBitmap calls this only when the load succeeds. A failed load gives no call.
     */
    void onBitmapGenerate(Bitmap bitmap);
}
