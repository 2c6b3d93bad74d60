package com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.api21;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.AspectRatio;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.CameraViewImpl;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.Constants;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.PreviewImpl;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.Size;
import com.baidu.lbs.xinlingshou.business.home.shop.operate.picture.camera.base.SizeMap;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Set;
import java.util.SortedSet;

/**
 * The camera through android.hardware.camera2.
 */
public class Camera2 extends CameraViewImpl {

    private final CameraManager mCameraManager;

    private String mCameraId;

    private CameraCharacteristics mCameraCharacteristics;

    private CameraDevice mCamera;

    private CameraCaptureSession mCaptureSession;

    private ImageReader mImageReader;

    private final SizeMap mPreviewSizes = new SizeMap();

    private final SizeMap mPictureSizes = new SizeMap();

    private AspectRatio mAspectRatio = Constants.DEFAULT_ASPECT_RATIO;

    private int mFacing = Constants.FACING_BACK;

    private int mFlash = Constants.FLASH_OFF;

    private int mDisplayOrientation;

    public Camera2(Callback callback, PreviewImpl preview, Context context) {
        super(callback, preview);
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        mPreview.setCallback(new PreviewImpl.Callback() {
            @Override
            public void onSurfaceChanged() {
                // Every surface change tries a new session. startCaptureSession returns early
                // until the camera, preview and reader all exist.
                startCaptureSession();
            }
        });
    }

    @Override
    public boolean start() {
        // With no matching lens, this returns false and nothing is opened.
        if (!chooseCameraIdByFacing()) {
            return false;
        }
        collectCameraInfo();
        prepareImageReader();
        // Opening is asynchronous: true means the open was requested. isCameraOpened stays false
        // until onOpened.
        startOpeningCamera();
        return true;
    }

    @Override
    public void stop() {
        // Closed in this order: the session, which uses the device and the reader's surface,
        // before either of them.
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
        if (mCamera != null) {
            mCamera.close();
            mCamera = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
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
        if (isCameraOpened()) {
            stop();
            // start() chooses a new id and sizes for the new facing.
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
        // Only ratios the current preview sizes offer are accepted. Before the first start() the
        // set is empty, so every ratio is refused.
        if (ratio == null || ratio.equals(mAspectRatio) || !mPreviewSizes.ratios().contains(ratio)) {
            return false;
        }
        mAspectRatio = ratio;
        // The reader is rebuilt for the new ratio, and the session recreated, because its outputs
        // include the old reader's surface.
        prepareImageReader();
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
            startCaptureSession();
        }
        return true;
    }

    @Override
    public AspectRatio getAspectRatio() {
        return mAspectRatio;
    }

    @Override
    public void setFlash(int flash) {
        // Only stored here; it takes effect at the next takePicture.
        mFlash = flash;
    }

    @Override
    public int getFlash() {
        return mFlash;
    }

    @Override
    public void takePicture() {
        // Does nothing until the session is configured; no error is raised.
        if (mCamera == null || mCaptureSession == null || mImageReader == null) {
            return;
        }
        try {
            CaptureRequest.Builder builder = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(mImageReader.getSurface());
            // Any mode other than off, including auto and torch, becomes a single flash for this
            // capture.
            builder.set(CaptureRequest.FLASH_MODE, mFlash == Constants.FLASH_OFF
                    ? CaptureRequest.FLASH_MODE_OFF : CaptureRequest.FLASH_MODE_SINGLE);
            mCaptureSession.capture(builder.build(), null, null);
        } catch (CameraAccessException e) {
            throw new RuntimeException("Cannot capture a still picture.", e);
        }
    }

    @Override
    public void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
        mPreview.setDisplayOrientation(displayOrientation);
    }

    private boolean chooseCameraIdByFacing() {
        try {
            // Every facing other than front maps to back.
            int internalFacing = mFacing == Constants.FACING_FRONT
                    ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
            for (String id : mCameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // Cameras without a LENS_FACING value are skipped; the first match wins.
                if (facing != null && facing == internalFacing) {
                    mCameraId = id;
                    mCameraCharacteristics = characteristics;
                    return true;
                }
            }
            return false;
        } catch (CameraAccessException e) {
            throw new RuntimeException("Failed to get a list of camera devices", e);
        }
    }

    private void collectCameraInfo() {
        StreamConfigurationMap map = mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            // Without a stream map no sizes can be listed, so this fails before the camera is
            // opened.
            throw new IllegalStateException("Failed to get configuration map: " + mCameraId);
        }
        mPreviewSizes.clear();
        // Preview sizes are those offered for the preview's output class, SurfaceTexture for
        // TextureViewPreview.
        for (android.util.Size size : map.getOutputSizes(mPreview.getOutputClass())) {
            mPreviewSizes.add(new Size(size.getWidth(), size.getHeight()));
        }
        mPictureSizes.clear();
        collectPictureSizes(mPictureSizes, map);
        // An unoffered ratio falls back to the first ratio in the set's order. With no sizes the
        // ratio is kept.
        if (!mPreviewSizes.ratios().contains(mAspectRatio) && !mPreviewSizes.isEmpty()) {
            mAspectRatio = mPreviewSizes.ratios().iterator().next();
        }
    }

    /**
     * Overridable; the default collects the JPEG output sizes.
     */
    protected void collectPictureSizes(SizeMap sizes, StreamConfigurationMap map) {
        for (android.util.Size size : map.getOutputSizes(ImageFormat.JPEG)) {
            sizes.add(new Size(size.getWidth(), size.getHeight()));
        }
    }

    private void prepareImageReader() {
        // Any previous reader is closed first, so at most one is open.
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        SortedSet<Size> sizes = mPictureSizes.sizes(mAspectRatio);
        // With no JPEG size for this ratio there is no reader, so startCaptureSession and
        // takePicture both return early.
        if (sizes == null || sizes.isEmpty()) {
            return;
        }
        Size largest = sizes.last();
        // At most 2 images can be held at once; each is closed below before the next is needed.
        mImageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 2);
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // try-with-resources closes the Image, so its slot returns to the reader.
                try (Image image = reader.acquireNextImage()) {
                    Image.Plane[] planes = image.getPlanes();
                    if (planes.length > 0) {
                        // The JPEG bytes sit in the first plane; its remaining bytes are the whole
                        // picture.
                        ByteBuffer buffer = planes[0].getBuffer();
                        byte[] data = new byte[buffer.remaining()];
                        buffer.get(data);
                        mCallback.onPictureTaken(data);
                    }
                }
            }
        }, null);
    }

    /**
     * openCamera throws SecurityException if camera permission has not been granted.
     */
    @SuppressLint("MissingPermission")
    private void startOpeningCamera() {
        try {
            mCameraManager.openCamera(mCameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // mCamera is only set here, so isCameraOpened turns true asynchronously.
                    mCamera = camera;
                    mCallback.onCameraOpened();
                    startCaptureSession();
                }

                @Override
                public void onClosed(CameraDevice camera) {
                    // Fires after the device reports closed, including after stop() calls close().
                    mCallback.onCameraClosed();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // The device is closed and cleared, so isCameraOpened returns false.
                    camera.close();
                    mCamera = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    // Same as a disconnect: closed and cleared; the error code is not passed on.
                    camera.close();
                    mCamera = null;
                }
            }, null);
        } catch (CameraAccessException e) {
            throw new RuntimeException("Failed to open camera: " + mCameraId, e);
        }
    }

    private void startCaptureSession() {
        // Needs the camera, a ready preview and a reader. Until all three exist nothing happens,
        // and onOpened or a later surface change tries again.
        if (!isCameraOpened() || !mPreview.isReady() || mImageReader == null) {
            return;
        }
        final Surface surface = mPreview.getSurface();
        try {
            final CaptureRequest.Builder previewBuilder = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(surface);
            // The session outputs both the preview surface and the reader's, so still captures can
            // target the reader without reconfiguring.
            mCamera.createCaptureSession(Arrays.asList(surface, mImageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // The camera may have been closed by stop() before configuration
                            // finished.
                            if (mCamera == null) {
                                return;
                            }
                            mCaptureSession = session;
                            try {
                                mCaptureSession.setRepeatingRequest(previewBuilder.build(), null, null);
                            } catch (CameraAccessException e) {
                                // If the repeating preview cannot start, the session is dropped so
                                // takePicture returns early.
                                mCaptureSession = null;
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            mCaptureSession = null;
                        }
                    }, null);
        } catch (CameraAccessException e) {
            throw new RuntimeException("Failed to start camera session", e);
        }
    }
}
