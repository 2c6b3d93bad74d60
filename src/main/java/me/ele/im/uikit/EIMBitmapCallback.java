package me.ele.im.uikit;

import android.graphics.Bitmap;

/**
 * Receives the bitmap loaded by EIMBitmapLoaderAdapter.
 */
public interface EIMBitmapCallback {
    void setBitmap(Bitmap bitmap);
}
