package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base;

import android.view.View;

import java.util.Set;

/**
 * One camera API behind CameraView.
 */
public abstract class CameraViewImpl {

    /**
     * Receives camera events; CameraView passes a bridge that forwards them to all its listeners.
     */
    protected final Callback mCallback;

    /**
     * The preview owns the view; getView returns that view.
     */
    protected final PreviewImpl mPreview;

    public CameraViewImpl(Callback callback, PreviewImpl preview) {
        mCallback = callback;
        mPreview = preview;
    }

    public View getView() {
        return mPreview.getView();
    }

    /**
     * @return true when the camera could be opened
     */
    public abstract boolean start();

    public abstract void stop();

    public abstract boolean isCameraOpened();

    public abstract void setFacing(int facing);

    public abstract int getFacing();

    public abstract Set<AspectRatio> getSupportedAspectRatios();

    /**
     * @return true when the ratio was changed
     */
    public abstract boolean setAspectRatio(AspectRatio ratio);

    public abstract AspectRatio getAspectRatio();

    public abstract void setFlash(int flash);

    public abstract int getFlash();

    public abstract void takePicture();

    public abstract void setDisplayOrientation(int displayOrientation);

    /**
     * Events the implementation sends; onPictureTaken carries the picture bytes.
     */
    public interface Callback {

        void onCameraOpened();

        void onCameraClosed();

        void onPictureTaken(byte[] data);
    }
}
