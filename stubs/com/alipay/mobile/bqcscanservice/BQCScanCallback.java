// Stand-in for the Alipay scan SDK's camera callback (com.alipay.mobile.bqcscanservice.BQCScanCallback).
package com.alipay.mobile.bqcscanservice;

public interface BQCScanCallback {
    void onParametersSetted(long postcode);

    void onCameraFrameRecognized(boolean success, long timeCost);

    void onCameraManualFocusResult(boolean success);

    void onSurfaceAvaliable();

    void onOuterEnvDetected(boolean success);

    void onCameraOpened();

    void onPreviewFrameShow();

    void onCameraParametersSetFailed();

    void onFrameRecognized(byte[] yuv, int rotation);

    void onError(BQCScanError error);

    String getBizToken();

    void onStartingPreview();

    void onParametersConfirmed();

    void onSurfaceUpdated();

    void onEngineLoadSuccess();

    void onCameraAutoFocus(boolean success);

    void onPreOpenCamera();

    void onCameraReady();

    void onCameraErrorResult(int code);

    void onCameraClose();

    void onFirstFrameRecognized();

    void onOperateCameraException(BQCScanError.OperateCameraException e);

    void onSetEnable();
}
