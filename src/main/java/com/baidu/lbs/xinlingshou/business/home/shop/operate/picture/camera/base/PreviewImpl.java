package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;

/**
 * The view the camera preview is drawn on.
 */
public abstract class PreviewImpl {

    public interface Callback {
        void onSurfaceChanged();
    }

    /**
     * One listener only: setCallback replaces the previous one, and null stops dispatching.
     */
    private Callback mCallback;

    private int mWidth;

    private int mHeight;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public abstract Surface getSurface();

    public abstract View getView();

    public abstract Class getOutputClass();

    public abstract void setDisplayOrientation(int displayOrientation);

    public abstract boolean isReady();

    protected void dispatchSurfaceChanged() {
        if (mCallback != null) {
            mCallback.onSurfaceChanged();
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        // Null in this base class.
        return null;
    }

    public void setSize(int width, int height) {
        // Only stores the size and dispatches no surface change; both values are 0 until first
        // set.
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
