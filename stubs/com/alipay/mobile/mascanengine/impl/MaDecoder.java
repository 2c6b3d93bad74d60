// Part of the stand-in for the Alipay scan SDK's code engine: decoding itself is done by ZXing
// (com.google.zxing:core), which finds every barcode/QR code in a luminance image.
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Rect;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.EnumMap;
import java.util.Map;

final class MaDecoder {
    private MaDecoder() {
    }

    /** All codes in the image, or null when there is none; rects are in the image's coordinates plus the offset. */
    static MultiMaScanResult decode(LuminanceSource source, int offsetX, int offsetY) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return null;
        }
        if (results == null || results.length == 0) {
            return null;
        }
        MultiMaScanResult multi = new MultiMaScanResult();
        multi.maScanResults = new MaScanResult[results.length];
        for (int i = 0; i < results.length; i++) {
            multi.maScanResults[i] = toMa(results[i], offsetX, offsetY);
        }
        return multi;
    }

    private static MaScanResult toMa(Result r, int offsetX, int offsetY) {
        MaScanResult ma = new MaScanResult();
        ma.text = r.getText();
        ma.typeName = r.getBarcodeFormat().name();
        ma.type = typeOf(r.getBarcodeFormat());
        ResultPoint[] points = r.getResultPoints();
        if (points != null && points.length > 0) {
            float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -1, bottom = -1;
            for (ResultPoint p : points) {
                if (p == null) continue;
                left = Math.min(left, p.getX());
                top = Math.min(top, p.getY());
                right = Math.max(right, p.getX());
                bottom = Math.max(bottom, p.getY());
            }
            if (right >= 0) {
                ma.rect = new Rect((int) left + offsetX, (int) top + offsetY, (int) right + offsetX, (int) bottom + offsetY);
            }
        }
        return ma;
    }

    private static MaScanType typeOf(BarcodeFormat format) {
        switch (format) {
            case QR_CODE:
                return MaScanType.QR;
            case DATA_MATRIX:
                return MaScanType.DM;
            case PDF_417:
                return MaScanType.PDF417;
            case CODE_128:
            case CODE_39:
            case CODE_93:
            case CODABAR:
            case ITF:
                return MaScanType.EXPRESS;
            default:
                return MaScanType.PRODUCT;
        }
    }
}
