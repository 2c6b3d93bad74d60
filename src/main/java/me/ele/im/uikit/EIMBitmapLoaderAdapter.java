package me.ele.im.uikit;

/** Loads a full bitmap (for preview and saving). */
public interface EIMBitmapLoaderAdapter {
    void loadBitmap(String url, EIMBitmapCallback callback);
}
