// Stand-in for the Alipay scan SDK's camera-frame code engine: decodes the scan region of each NV21
// frame with ZXing, reports the frame's average brightness (which drives the torch button) and hands
// the codes found to the MaScanCallback.
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Rect;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.google.zxing.PlanarYUVLuminanceSource;

public class MaScanEngineImpl extends BQCScanEngine {
    private EngineCallback callback;

    @Override
    public void setResultCallback(EngineCallback callback) {
        this.callback = callback;
    }

    @Override
    public BQCScanResult process(byte[] nv21, int width, int height, Rect region) {
        if (nv21 == null || nv21.length < width * height) {
            return null;
        }
        if (callback instanceof IOnMaSDKDecodeInfo) {
            ((IOnMaSDKDecodeInfo) callback).onGetAvgGray(averageGray(nv21, width, height), 0);
        }
        int left = 0, top = 0, w = width, h = height;
        if (region != null && region.left >= 0 && region.top >= 0 && region.right <= width
                && region.bottom <= height && region.width() > 0 && region.height() > 0) {
            left = region.left;
            top = region.top;
            w = region.width();
            h = region.height();
        }
        return MaDecoder.decode(new PlanarYUVLuminanceSource(nv21, width, height, left, top, w, h, false), 0, 0);
    }

    @Override
    public boolean onProcessFinish(BQCScanResult result) {
        if (callback instanceof MaScanCallback && result instanceof MultiMaScanResult) {
            MaScanCallback ma = (MaScanCallback) callback;
            if (ma.onMaCodeInterceptor(result)) {
                return false;
            }
            ma.onResultMa((MultiMaScanResult) result);
            return true;
        }
        return false;
    }

    private static int averageGray(byte[] nv21, int width, int height) {
        long sum = 0;
        int n = 0;
        for (int i = 0; i < width * height; i += 16) {
            sum += nv21[i] & 0xff;
            n++;
        }
        return n == 0 ? 0 : (int) (sum / n);
    }
}
