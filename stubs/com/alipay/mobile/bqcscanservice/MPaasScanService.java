// Stand-in for the Alipay scan SDK's scan service (com.alipay.mobile.bqcscanservice.MPaasScanService).
// The camera is a device: this opens android.hardware.Camera (shadowed under Robolectric), and each
// preview frame the camera delivers goes, while scanning is enabled, to the engine registered for
// the current scan type together with the scan region. Torch and zoom go to the camera parameters.
package com.alipay.mobile.bqcscanservice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class MPaasScanService {
    private final Map<String, String> serviceParameters = new HashMap<>();
    private final Map<String, BQCScanEngine> engines = new HashMap<>();
    private final CameraHandler cameraHandler = new CameraHandler(this);
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private BQCScanCallback callback;
    private Camera camera;
    private View display;
    private boolean previewing;
    private boolean scanEnable;
    private String scanType;
    private Rect scanRegion;
    private Rect focusArea;
    private long postcode;
    private MPaasLogger.BqcLogger traceLogger;

    public void serviceInit(Bundle bundle) {
    }

    public void serviceOut(Bundle bundle) {
        closeCamera();
        for (BQCScanEngine engine : engines.values()) {
            engine.destroy();
        }
        engines.clear();
    }

    public void setServiceParameters(Map<String, String> params) {
        if (params != null) {
            serviceParameters.putAll(params);
        }
    }

    public CameraHandler getCameraHandler() { return cameraHandler; }

    public void setTraceLogger(MPaasLogger.BqcLogger logger) { traceLogger = logger; }

    public void setDisplay(View view) { display = view; }

    public void regScanEngine(String type, Class<? extends BQCScanEngine> engineClass, BQCScanEngine.EngineCallback callback) {
        try {
            BQCScanEngine engine = engineClass.newInstance();
            engine.setResultCallback(callback);
            BQCScanEngine old = engines.put(type, engine);
            if (old != null) {
                old.destroy();
            }
        } catch (Exception e) {
            MPaasLogger.d("MPaasScanService", "regScanEngine " + type + ": " + e);
        }
    }

    public void setScanType(String type, BQCCameraParam.MaEngineType engineType) { scanType = type; }

    public String getScanType() { return scanType; }

    public void setScanEnable(boolean enable) { scanEnable = enable; }

    public boolean getScanEnable() { return scanEnable; }

    public void setScanRegion(Rect rect) { scanRegion = rect; }

    public void setFocusArea(Rect rect) { focusArea = rect; }

    public Camera getCamera() { return camera; }

    public Object getCameraParam(String key) {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        if ("Preview_Width".equals(key)) {
            return size == null ? null : size.width;
        } else if ("Preview_Height".equals(key)) {
            return size == null ? null : size.height;
        } else if ("Camera_Rotate_Orientation".equals(key)) {
            return 90;
        }
        return null;
    }

    public boolean isTorchOn() {
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    public void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
        }
    }

    public void setZoom(int zoom) {
        if (camera != null) {
            Camera.Parameters p = camera.getParameters();
            p.setZoom(zoom == Integer.MIN_VALUE ? 0 : Math.max(0, zoom));
            camera.setParameters(p);
        }
    }

    public void setActualZoomRatio(float ratio, boolean rapid, boolean doSetZoom) {
        if (doSetZoom) {
            setZoom((int) ((ratio - 1f) * 10));
        }
    }

    void init(Context context, BQCScanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    void openCamera(Map<String, Object> params) {
        // As on a device, the camera opens on the service's own turn, after the caller returns.
        main.post(new Runnable() {
            @Override
            public void run() {
                doOpenCamera();
            }
        });
    }

    private void doOpenCamera() {
        if (callback == null || camera != null) {
            return;
        }
        if (context != null && context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            callback.onError(new BQCScanError("Camera permission denied"));
            return;
        }
        callback.onPreOpenCamera();
        try {
            // Like Camera.open() on a device, there is no camera when the device reports none.
            camera = Camera.getNumberOfCameras() > 0 ? Camera.open() : null;
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            callback.onError(new BQCScanError("Requested camera does not exist"));
            return;
        }
        postcode = System.nanoTime();
        callback.onCameraOpened();
        callback.onParametersSetted(postcode);
    }

    void startPreview() {
        if (camera == null || previewing || callback == null) {
            return;
        }
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                onFrame(data);
            }
        });
        camera.startPreview();
        previewing = true;
        callback.onStartingPreview();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (previewing && callback != null) {
                    callback.onPreviewFrameShow();
                }
            }
        });
    }

    void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
            if (callback != null) {
                callback.onCameraClose();
            }
        }
    }

    private void onFrame(byte[] data) {
        if (!scanEnable || data == null || camera == null) {
            return;
        }
        BQCScanEngine engine = engines.get(scanType);
        if (engine == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        BQCScanResult result = engine.process(data, size.width, size.height, scanRegion);
        if (callback != null) {
            callback.onCameraFrameRecognized(result != null, 0);
        }
        if (result != null) {
            engine.onProcessFinish(result);
        }
    }
}
