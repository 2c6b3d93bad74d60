// Stand-in for the Alipay scan SDK's decode statistics callback (com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo).
package com.alipay.mobile.mascanengine;

public interface IOnMaSDKDecodeInfo {
    void onGetMaProportionAndSource(float proportion, int decodeErrorCode, boolean withResult);

    void onGetAvgGray(int grayValue, int overExposurePoint);
}
