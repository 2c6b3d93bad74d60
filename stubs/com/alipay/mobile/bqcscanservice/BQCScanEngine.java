// Stand-in for the Alipay scan SDK's recognition engine type (com.alipay.mobile.bqcscanservice.BQCScanEngine):
// an engine takes a camera frame (NV21, with the scan region) and returns a result or null.
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;

public abstract class BQCScanEngine {
    public interface EngineCallback {
    }

    public abstract void setResultCallback(EngineCallback callback);

    public abstract BQCScanResult process(byte[] nv21, int width, int height, Rect region);

    public abstract boolean onProcessFinish(BQCScanResult result);

    public void destroy() {
    }
}
