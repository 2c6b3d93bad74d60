package com.valravel.ebai.net.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * 请求进度监听，在 UI 线程回调
 */
public abstract class UIProgressRequestListener implements ProgressRequestListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onRequestProgress(final long bytesWritten, final long contentLength, final boolean done) {
        // Progress comes on the thread writing the body; posting lets onUIRequestProgress touch
        // views, though it may lag behind.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIRequestProgress(bytesWritten, contentLength, done);
            }
        });
    }

    public abstract void onUIRequestProgress(long bytesWritten, long contentLength, boolean done);
}
