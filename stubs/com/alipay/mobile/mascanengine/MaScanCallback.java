// Stand-in for the Alipay scan SDK's code result callback (com.alipay.mobile.mascanengine.MaScanCallback).
package com.alipay.mobile.mascanengine;

import com.alipay.ma.common.result.ScanDeviceInfo;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanResult;

import java.util.Map;

public interface MaScanCallback extends BQCScanEngine.EngineCallback {
    enum ScanRecognizeState { NORMAL }

    void onResultMa(MultiMaScanResult result);

    int getCodeStatus(String code);

    String getCurrentActivity();

    String getSourceId();

    boolean isFocusAreaChange();

    void onGetDiagnosedScanScene(Map<String, String> sceneInfo);

    void onGetMaPosition(int x, int y, int size);

    void onGetOverExposurePosition(int x, int y, int size);

    void onGetRecognizeStage(int stage);

    void onGetWhetherFrameBlur(float blurValue, float threshold, boolean isBlur);

    void onGetWhetherFrameBlurSVM(boolean isBlur, long startTime, long costTime);

    void onLostMaPosition();

    boolean onMaCodeInterceptor(BQCScanResult result);

    ScanRecognizeState onScanRecognizeState();

    void onScanResultType(int resultType, MultiMaScanResult result);

    void updateDeviceInfo(ScanDeviceInfo deviceInfo);
}
