// Stand-in for the Alipay scan SDK's camera parameters (com.alipay.mobile.bqcscanservice.BQCCameraParam).
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {
    public enum MaEngineType { DEFAULT }
}
