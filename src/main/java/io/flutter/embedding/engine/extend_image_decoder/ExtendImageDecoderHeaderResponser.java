/*
 * Delivers an image header (width, height, color type, alpha type, color space) once to a native
 * image generator identified by an address, then clears that address so later calls do nothing. A
 * successful decode passes its own values with error code 0. onException instead passes the
 * fallback size and types with sRGB and the error. fallbackIfNeeded sends the fallback header at
 * once, or from a main-thread Handler after a delay. Static helpers map Bitmap.Config values and
 * ColorSpace IDs to the native engine's integer codes, defaulting to ARGB_8888 and sRGB.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterJNI;

public class ExtendImageDecoderHeaderResponser {
    /**
     * Bound to the main looper, so delayed fallbacks posted by fallbackIfNeeded run on the main
     * thread.
     */
    private static final Handler kMainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Zero means there is no header left to deliver; every delivery path sets it to zero right
     * after its native call.
     */
    protected long imageGeneratorAddress;
    /**
     * These four values stand in for the real header when an exception is reported or a fallback
     * fires.
     */
    protected int fallbackWidth;
    protected int fallbackHeight;
    protected int fallbackColorType;
    protected int fallbackAlphaType;

    public ExtendImageDecoderHeaderResponser(long imageGeneratorAddress, 
        int fallbackWidth, int fallbackHeight, int fallbackColorType, int fallbackAlphaType) {
        this.imageGeneratorAddress = imageGeneratorAddress;
        this.fallbackWidth = fallbackWidth;
        this.fallbackHeight = fallbackHeight;
        this.fallbackColorType = fallbackColorType;
        this.fallbackAlphaType = fallbackAlphaType;
    }

    static Bitmap.Config getColorTypeDefault() {
        return Bitmap.Config.ARGB_8888;
    }

    static int getNativeColorTypeDefault() {
        return FlutterJNI.GetNativeColorTypeForARGB8888();
    }

    /**
     * A null config, or any config not listed below such as HARDWARE, maps to the ARGB_8888 native
     * code.
     */
    public static int getNativeColorTypeFromBitmapConfig(Bitmap.Config config) {
        if (config == null) {
            return getNativeColorTypeDefault();
        }

        switch (config) {
            case ARGB_8888:
                return FlutterJNI.GetNativeColorTypeForARGB8888();
            case ARGB_4444:
                return FlutterJNI.GetNativeColorTypeForARGB4444();
            case RGB_565:
                return FlutterJNI.GetNativeColorTypeForRGB565();
            case ALPHA_8:
                return FlutterJNI.GetNativeColorTypeForALPHA8();
            case RGBA_1010102:
                return FlutterJNI.GetNativeColorTypeForRGBA1010102();
            case RGBA_F16:
                return FlutterJNI.GetNativeColorTypeForRGBAF16();
            default:
                return getNativeColorTypeDefault();
        }
    }

    /**
     * Takes a ColorSpace ID, as returned by getId(), and compares it with ColorSpace.Named
     * ordinals; for example LINEAR_EXTENDED_SRGB maps to the native scRGB code, and any unlisted
     * ID falls back to sRGB.
     */
    public static int getNativeColorSpaceFromBitmapConfig(int colorSpaceID) {
        if (colorSpaceID == ColorSpace.Named.SRGB.ordinal()) {
            return FlutterJNI.nativeGetNativeColorSpaceForSRGB();
        } else if (colorSpaceID == ColorSpace.Named.DISPLAY_P3.ordinal()) {
            return FlutterJNI.nativeGetNativeColorSpaceForDisplayP3();
        } else if (colorSpaceID == ColorSpace.Named.BT2020.ordinal()) {
            return FlutterJNI.nativeGetNativeColorSpaceForBt2020();
        } else if (colorSpaceID == ColorSpace.Named.LINEAR_EXTENDED_SRGB.ordinal()) {
            return FlutterJNI.nativeGetNativeColorSpaceForSCRGB();
        }

        return FlutterJNI.nativeGetNativeColorSpaceForSRGB();
    }
    
    public void onHeaderReady(int width, int height, int colorType, int alphaType, 
        int colorSpace) {
        // The unlocked check skips the lock once delivery is done; the re-check under the lock
        // ensures only one racing thread reaches the native call.
        if (imageGeneratorAddress == 0) {
            return;
        }
        synchronized (this) {
            if (imageGeneratorAddress == 0) {
                return;
            }

            FlutterJNI.nativeExtendImageDecoderOnHeaderReady(imageGeneratorAddress, 
                width, height, colorType, alphaType,
                colorSpace,
                0,
                null);
            // Clearing makes delivery one-shot: onException, fallbacks and repeat calls then
            // return without calling native code.
            imageGeneratorAddress = 0;
        }
    }

    public void onException(int errorCode, String errorDetails) {
        if (imageGeneratorAddress == 0) {
            return;
        }
        synchronized (this) {
            if (imageGeneratorAddress == 0) {
                return;
            }
            
            // The error is reported together with the fallback header, so the native call still
            // receives a size and types.
            FlutterJNI.nativeExtendImageDecoderOnHeaderReady(imageGeneratorAddress, 
                fallbackWidth, fallbackHeight, fallbackColorType, fallbackAlphaType,
                FlutterJNI.nativeGetNativeColorSpaceForSRGB(),
                errorCode, errorDetails);
            imageGeneratorAddress = 0;
        }
    }

    public void fallbackIfNeeded(long delay) {
        if (shouldFallback() == false) {
            return;
        }
        // A delay of exactly 0 delivers on the calling thread. shouldFallback is checked now, not
        // when the posted task runs, but onHeaderReadyFallback checks the address again.
        if (delay == 0) {
            onFallback();
        } else {
            kMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onFallback();
                }
            }, delay);
        }
    }

    protected void onHeaderReadyFallback() {
        if (imageGeneratorAddress != 0) {
            this.onHeaderReady(fallbackWidth, fallbackHeight, fallbackColorType, fallbackAlphaType, FlutterJNI.nativeGetNativeColorSpaceForSRGB());
        }
    }

    protected void onFallback() {
        onHeaderReadyFallback();
    }

    /**
     * Here fallback is pending only while the header is undelivered; the subclass also counts a
     * pending bitmap callback.
     */
    protected boolean shouldFallback() {
        return imageGeneratorAddress != 0;
    }

}
