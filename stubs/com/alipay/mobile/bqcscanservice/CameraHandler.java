// Stand-in for the Alipay scan SDK's camera operations (com.alipay.mobile.bqcscanservice.CameraHandler):
// hands open/preview/close on to its MPaasScanService, which drives android.hardware.Camera.
package com.alipay.mobile.bqcscanservice;

import android.content.Context;

import java.util.Map;

public class CameraHandler {
    public static boolean mConsiderContext = false;

    private final MPaasScanService service;

    CameraHandler(MPaasScanService service) {
        this.service = service;
    }

    public void init(Context context, BQCScanCallback callback, int type) {
        service.init(context, callback);
    }

    public void configAndOpenCamera(Map<String, Object> params) {
        service.openCamera(params);
    }

    public void onSurfaceViewAvailable() {
        service.startPreview();
    }

    public void closeCamera() {
        service.closeCamera();
    }

    public void release(long postcode) {
        service.closeCamera();
    }

    public void release(Context context, long postcode) {
        service.closeCamera();
    }
}
