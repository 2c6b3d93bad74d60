package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.api14;

import android.hardware.Camera;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.AspectRatio;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.CameraViewImpl;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.Constants;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.PreviewImpl;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.Size;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.SizeMap;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * The camera through android.hardware.Camera.
 */
public class Camera1 extends CameraViewImpl {

    /**
     * Marks that no camera matches mFacing; start() checks for it before opening.
     */
    private static final int INVALID_CAMERA_ID = -1;

    private int mCameraId = INVALID_CAMERA_ID;

    private Camera mCamera;

    private final SizeMap mPreviewSizes = new SizeMap();

    private final SizeMap mPictureSizes = new SizeMap();

    private AspectRatio mAspectRatio = Constants.DEFAULT_ASPECT_RATIO;

    private int mFacing = Constants.FACING_BACK;

    private int mFlash = Constants.FLASH_OFF;

    private int mDisplayOrientation;

    private boolean mTakingPicture;

    public Camera1(Callback callback, PreviewImpl preview) {
        super(callback, preview);
        // Once the camera is open, a surface change re-attaches the preview texture. Before that,
        // start() attaches it.
        preview.setCallback(new PreviewImpl.Callback() {
            @Override
            public void onSurfaceChanged() {
                if (mCamera != null) {
                    setUpPreview();
                }
            }
        });
    }

    @Override
    public boolean start() {
        chooseCamera();
        if (mCameraId == INVALID_CAMERA_ID) {
            return false;
        }
        // Camera.open throws a RuntimeException when the camera is busy; the null check only
        // covers a null return.
        mCamera = Camera.open(mCameraId);
        if (mCamera == null) {
            return false;
        }
        // Sizes, flash and orientation are set before startPreview.
        adjustCameraParameters();
        mCamera.setDisplayOrientation(mDisplayOrientation);
        // If the surface is not ready, the preview starts without a target. onSurfaceChanged
        // attaches it later.
        if (mPreview.isReady()) {
            setUpPreview();
        }
        mCamera.startPreview();
        mCallback.onCameraOpened();
        return true;
    }

    @Override
    public void stop() {
        // Does nothing when closed. mTakingPicture is reset so a capture pending at close does not
        // block the next takePicture.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mTakingPicture = false;
            mCallback.onCameraClosed();
        }
    }

    private void setUpPreview() {
        try {
            mCamera.setPreviewTexture(mPreview.getSurfaceTexture());
        } catch (IOException e) {
            // Rethrown unchecked, since the callers declare no IOException.
            throw new RuntimeException(e);
        }
    }

    private void chooseCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera with matching facing is used; later ones with the same facing are never
        // chosen.
        for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                mCameraId = i;
                return;
            }
        }
        mCameraId = INVALID_CAMERA_ID;
    }

    private void adjustCameraParameters() {
        Camera.Parameters parameters = mCamera.getParameters();
        // Cleared first so sizes from a previously opened camera, such as after setFacing, do not
        // mix in.
        mPreviewSizes.clear();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        if (previewSizes != null) {
            for (Camera.Size size : previewSizes) {
                mPreviewSizes.add(new Size(size.width, size.height));
            }
        }
        mPictureSizes.clear();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        if (pictureSizes != null) {
            for (Camera.Size size : pictureSizes) {
                mPictureSizes.add(new Size(size.width, size.height));
            }
        }
        // A null set means no size matches mAspectRatio, and the camera keeps its default.
        // Otherwise the last size in the set's order is used.
        SortedSet<Size> preview = mPreviewSizes.sizes(mAspectRatio);
        if (preview != null) {
            Size size = preview.last();
            parameters.setPreviewSize(size.getWidth(), size.getHeight());
        }
        SortedSet<Size> picture = mPictureSizes.sizes(mAspectRatio);
        if (picture != null) {
            Size size = picture.last();
            parameters.setPictureSize(size.getWidth(), size.getHeight());
        }
        applyFlash(parameters);
        mCamera.setParameters(parameters);
    }

    private void applyFlash(Camera.Parameters parameters) {
        String mode;
        switch (mFlash) {
            case Constants.FLASH_ON:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case Constants.FLASH_TORCH:
                mode = Camera.Parameters.FLASH_MODE_TORCH;
                break;
            case Constants.FLASH_AUTO:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            case Constants.FLASH_RED_EYE:
                mode = Camera.Parameters.FLASH_MODE_RED_EYE;
                break;
            default:
                mode = Camera.Parameters.FLASH_MODE_OFF;
                break;
        }
        List<String> modes = parameters.getSupportedFlashModes();
        // A null list means the camera lists no modes, and the mode is set anyway. A mode that is
        // listed as unsupported is skipped, leaving the previous one.
        if (modes == null || modes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }

    @Override
    public boolean isCameraOpened() {
        return mCamera != null;
    }

    @Override
    public void setFacing(int facing) {
        if (mFacing == facing) {
            return;
        }
        mFacing = facing;
        // A change reopens the camera only if it is open; otherwise it applies at the next
        // start().
        if (isCameraOpened()) {
            stop();
            start();
        }
    }

    @Override
    public int getFacing() {
        return mFacing;
    }

    @Override
    public Set<AspectRatio> getSupportedAspectRatios() {
        return mPreviewSizes.ratios();
    }

    @Override
    public boolean setAspectRatio(AspectRatio ratio) {
        // Returns false for null or an unchanged ratio. A ratio the camera lacks is still accepted
        // and falls back to default sizes.
        if (ratio == null || ratio.equals(mAspectRatio)) {
            return false;
        }
        mAspectRatio = ratio;
        if (isCameraOpened()) {
            // The preview is stopped around the change so new preview sizes can be applied.
            mCamera.stopPreview();
            adjustCameraParameters();
            mCamera.startPreview();
        }
        return true;
    }

    @Override
    public AspectRatio getAspectRatio() {
        return mAspectRatio;
    }

    @Override
    public void setFlash(int flash) {
        mFlash = flash;
        if (isCameraOpened()) {
            Camera.Parameters parameters = mCamera.getParameters();
            applyFlash(parameters);
            mCamera.setParameters(parameters);
        }
    }

    @Override
    public int getFlash() {
        return mFlash;
    }

    @Override
    public void takePicture() {
        if (!isCameraOpened()) {
            throw new IllegalStateException("Camera is not ready. Call start() before takePicture().");
        }
        // A second call while a capture is in flight is ignored, not queued.
        if (mTakingPicture) {
            return;
        }
        mTakingPicture = true;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The flag is cleared before the callback. The preview restarts afterwards,
                // because a capture stops it.
                mTakingPicture = false;
                mCallback.onPictureTaken(data);
                camera.cancelAutoFocus();
                camera.startPreview();
            }
        });
    }

    @Override
    public void setDisplayOrientation(int displayOrientation) {
        // Stored so start() applies it to the next camera opened.
        mDisplayOrientation = displayOrientation;
        if (isCameraOpened()) {
            mCamera.setDisplayOrientation(displayOrientation);
        }
    }
}
