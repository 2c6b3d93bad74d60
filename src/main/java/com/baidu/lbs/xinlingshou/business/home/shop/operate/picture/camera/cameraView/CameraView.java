package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.cameraView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.api14.Camera1;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.api14.TextureViewPreview;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.AspectRatio;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.CameraViewImpl;

import java.util.ArrayList;
import java.util.Set;

/**
 * Camera preview view: opens the camera on start, releases it on stop, and hands taken pictures
 * (JPEG bytes) to its callbacks.
 */
public class CameraView extends FrameLayout {

    private final CameraViewImpl mImpl;

    private final CallbackBridge mCallbacks = new CallbackBridge();

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Always Camera1 with a TextureView preview. The bridge is handed over here, so callbacks
        // added later still get every event.
        mImpl = new Camera1(mCallbacks, new TextureViewPreview(context, this));
    }

    public void start() {
        // This doesn't say whether the camera opened; check isCameraOpened or wait for
        // onCameraOpened.
        mImpl.start();
    }

    public void stop() {
        mImpl.stop();
    }

    public boolean isCameraOpened() {
        return mImpl.isCameraOpened();
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public void setFacing(int facing) {
        mImpl.setFacing(facing);
    }

    public int getFacing() {
        return mImpl.getFacing();
    }

    public Set<AspectRatio> getSupportedAspectRatios() {
        return mImpl.getSupportedAspectRatios();
    }

    public void setAspectRatio(AspectRatio ratio) {
        // A new layout is requested only when the implementation reports that the ratio changed.
        if (mImpl.setAspectRatio(ratio)) {
            requestLayout();
        }
    }

    public AspectRatio getAspectRatio() {
        return mImpl.getAspectRatio();
    }

    public void setFlash(int flash) {
        mImpl.setFlash(flash);
    }

    public int getFlash() {
        return mImpl.getFlash();
    }

    public void takePicture() {
        mImpl.takePicture();
    }

    /**
     * Fans events out in the order callbacks were added. A callback added twice is called twice,
     * and remove takes out one occurrence.
     */
    private class CallbackBridge implements CameraViewImpl.Callback {

        private final ArrayList<Callback> mCallbacks = new ArrayList<>();

        public void add(Callback callback) {
            mCallbacks.add(callback);
        }

        public void remove(Callback callback) {
            mCallbacks.remove(callback);
        }

        @Override
        public void onCameraOpened() {
            // Adding or removing a callback from inside a callback throws
            // ConcurrentModificationException during this loop.
            for (Callback callback : mCallbacks) {
                callback.onCameraOpened(CameraView.this);
            }
        }

        @Override
        public void onCameraClosed() {
            for (Callback callback : mCallbacks) {
                callback.onCameraClosed(CameraView.this);
            }
        }

        @Override
        public void onPictureTaken(byte[] data) {
            // Every callback gets the same byte array.
            for (Callback callback : mCallbacks) {
                callback.onPictureTaken(CameraView.this, data);
            }
        }
    }

    /**
     * Callbacks of the camera's events; all methods do nothing by default.
     */
    public abstract static class Callback {

        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
