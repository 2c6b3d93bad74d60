/*
 * Adds one-shot delivery of a Bitmap to a native callback address on top of the header delivery.
 * onBitmapReady passes the bitmap with both addresses, then clears the callback address, and also
 * clears the generator address when waitForBitmap is set. While a callback is pending, an
 * exception sends the fallback bitmap with the error; otherwise the header error path runs.
 * Fallbacks deliver the header and then the bitmap.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;

import io.flutter.embedding.engine.FlutterJNI;

public class ExtendImageDecoderResponser extends ExtendImageDecoderHeaderResponser {
    protected final boolean waitForBitmap;

    /**
     * Zero once a bitmap or error has gone to native code; shouldFallback treats a nonzero value
     * as pending.
     */
    protected long callbackAddress;
    protected Bitmap fallbackBitmap;
    protected boolean fallbackCanRecycle;
    protected boolean fallbackCanCache;

    public ExtendImageDecoderResponser(long imageGeneratorAddress, long callbackAddress, 
        int fallbackWidth, int fallbackHeight, int fallbackColorType, int fallbackAlphaType, 
        Bitmap fallbackBitmap, boolean fallbackCanRecycle, boolean fallbackCanCache,
        boolean waitForBitmap) {
        super(imageGeneratorAddress, fallbackWidth, fallbackHeight, fallbackColorType, fallbackAlphaType);
        this.callbackAddress = callbackAddress;
        this.fallbackBitmap = fallbackBitmap;
        this.fallbackCanRecycle = fallbackCanRecycle;
        this.fallbackCanCache = fallbackCanCache;
        this.waitForBitmap = waitForBitmap;
    }

    public void onBitmapReady(Bitmap bitmap, boolean canRecycle, boolean canCache) {
        // Proceeds if a callback is pending, or with no callback if the generator address is set
        // and canCache is true; for example, callbackAddress 0 with the generator set and canCache
        // false returns without any native call.
        if (callbackAddress == 0 && (imageGeneratorAddress == 0 || !canCache)) {
            return;
        }
        synchronized (this) {
            if (callbackAddress == 0 && (imageGeneratorAddress == 0 || !canCache)) {
                return;
            }
            
            FlutterJNI.nativeExtendImageDecoderOnBitmapReady(
                callbackAddress,

                imageGeneratorAddress, 
                bitmap, canRecycle, canCache, 

                0, 
                null);

            // With waitForBitmap false the generator address stays set, so onHeaderReady can still
            // deliver a header afterwards.
            callbackAddress = 0;
            if (waitForBitmap) {
                // 等待位图时，ImageGenerator 地址也一并清除
                imageGeneratorAddress = 0;
            }
        }
    }

    protected void onBitmapReadyFallback() {
        if (callbackAddress != 0) {
            this.onBitmapReady(fallbackBitmap, fallbackCanRecycle, fallbackCanCache);
        }
    }

    @Override
    protected void onFallback() {
        // Header first, then bitmap; each step checks its own address, so a part that was already
        // delivered is skipped.
        onHeaderReadyFallback();
        onBitmapReadyFallback();
    }

    @Override
    protected boolean shouldFallback() {
        return callbackAddress != 0 || super.shouldFallback();
    }

    @Override
    public void onException(int errorCode, String errorDetails) {
        // While a callback is pending, only the bitmap call receives the error and the generator
        // address is left set; the header error path runs only when no callback remains.
        if (callbackAddress != 0) {
            synchronized (this) {
                if (callbackAddress == 0) {
                    return;
                }

                FlutterJNI.nativeExtendImageDecoderOnBitmapReady(
                    callbackAddress,
    
                    imageGeneratorAddress, 
                    fallbackBitmap, fallbackCanRecycle, fallbackCanCache, 
    
                    errorCode, errorDetails);
    
                callbackAddress = 0;
            }
        }else {
            super.onException(errorCode, errorDetails);
        }
    }

}
