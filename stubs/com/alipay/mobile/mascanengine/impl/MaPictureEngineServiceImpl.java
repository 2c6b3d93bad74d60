// Stand-in for the Alipay scan SDK's picture code engine
// (com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl): decodes every code in a bitmap
// with ZXing.
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.google.zxing.RGBLuminanceSource;

public class MaPictureEngineServiceImpl {

    public MultiMaScanResult processMultiMa(Bitmap bitmap, int maxCodes, boolean withRect) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        MultiMaScanResult result = MaDecoder.decode(new RGBLuminanceSource(w, h, pixels), 0, 0);
        if (result != null && maxCodes > 0 && result.maScanResults.length > maxCodes) {
            com.alipay.mobile.mascanengine.MaScanResult[] first = new com.alipay.mobile.mascanengine.MaScanResult[maxCodes];
            System.arraycopy(result.maScanResults, 0, first, 0, maxCodes);
            result.maScanResults = first;
        }
        return result;
    }
}
