/*
 * Decodes an encoded image with Android's platform decoders and reports through a responser:
 * header values via onHeaderReady, a Bitmap via onBitmapReady, or a negative error code via
 * onException. decodeImageSync uses BitmapFactory, reading the file named by cacheKey when it is
 * non-empty and the ByteBuffer otherwise, and can decode bounds only. decodeImageAsync queues a
 * task on a shared thread pool. From API 28 that task uses ImageDecoder; below that it runs
 * decodeImageSync on the worker thread. Each path derives the size, native color type and native
 * color space, checks that the size is positive, then chooses callbacks by justDecodeBounds and
 * the error code.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExtendImageDecoderPlatform extends ExtendImageDecoder {
    private static final String TAG = "ExtendImageDecoderPlatform";

    /**
     * Flags this decoder as a fallback; the overrides below report support for both modes and
     * prefer async.
     */
    @Override
    public boolean isFallbackDecoder() {
        return true;
    }

    @Override
    public void decodeImageSync(
        ByteBuffer buffer, String cacheKey,
        int frameIndex, int sampleSize, int scaledWidth, int scaledHeight,
        int colorTypeAlpha, int colorTypeOpaque,
        int colorSpaceStrictGammaHint,
        FlutterEngine.ExtendImageDecoderResponser responser,
        boolean justDecodeBounds
    ) {
        // These defaults of -1, ARGB_8888 and sRGB are what gets reported when decoding never
        // fills them in; the size check below turns a leftover -1 into an error.
        int width = -1;
        int height = -1;
        int errorCode = 0;
        String errorDetails = "";

        Bitmap bitmap = null;
        int colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeDefault();
        int colorSpace = FlutterJNI.nativeGetNativeColorSpaceForSRGB();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only a non-sRGB hint changes the preferred color space and config, translated by
                // WCGTranslateColorSpace and WCGTranslateColorType; with the sRGB hint
                // BitmapFactory keeps its defaults.
                if (colorSpaceStrictGammaHint != FlutterJNI.nativeGetNativeColorSpaceForSRGB()) {
                    options.inPreferredColorSpace = WCGTranslateColorSpace(colorSpaceStrictGammaHint);
                    options.inPreferredConfig = WCGTranslateColorType(colorTypeAlpha);
                }
                // With inJustDecodeBounds set, BitmapFactory returns null and only fills the out
                // fields, which the else branch below reads.
                options.inJustDecodeBounds = justDecodeBounds;

                // A non-empty cacheKey is used as a file path, and the buffer is then ignored.
                if (cacheKey != null && !cacheKey.isEmpty()) {
                    bitmap = BitmapFactory.decodeFile(cacheKey, options);
                } else {
                    InputStream inputStream = new FlutterEngine.ByteBufferBackedInputStream(buffer);
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                }

                if (bitmap != null) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                    colorType = FlutterEngine.ExtendImageDecoderResponser.getNativeColorTypeFromBitmapConfig(bitmap.getConfig());
                } else {
                    width = options.outWidth;
                    height = options.outHeight;
                    // outConfig exists only from API 26 (O); on older levels the color type stays
                    // the ARGB_8888 default.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        colorType = FlutterEngine.ExtendImageDecoderResponser.getNativeColorTypeFromBitmapConfig(options.outConfig);
                    }
                }

                // Width is checked first, so an image failing both checks reports only -101; for
                // example, a bounds-only decode of unreadable data leaves outWidth at -1, giving
                // -101.
                if (width <= 0) {
                    errorCode = -101;
                    errorDetails = "width is error:" + width;
                } else if (height <= 0) {
                    errorCode = -102;
                    errorDetails = "height is error:" + height;
                }
            } catch (Throwable error) {
                Log.e(TAG, "Failed to decode image", error);

                bitmap = null;
                errorCode = -103;
                errorDetails = error.toString();
            }
        }

        // The color space is read only from a real bitmap on API 26+, so bounds-only decodes
        // report sRGB.
        if (bitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int bitmapColorSpace = bitmap.getColorSpace().getId();
            colorSpace = ExtendImageDecoderHeaderResponser.getNativeColorSpaceFromBitmapConfig(bitmapColorSpace);
        }

        // In bounds-only mode a returned bitmap is handed over as cacheable before the header or
        // error is reported. In full mode exactly one of onException or onBitmapReady is called.
        if (justDecodeBounds) {
            if (bitmap != null) {
                responser.onBitmapReady(bitmap, true, true);
            }

            if (errorCode != 0) {
                responser.onException(errorCode, errorDetails);
            } else {
                // The alpha type is always passed as 0 on this path.
                responser.onHeaderReady(width, height, colorType, 0, /* colorSpace */ colorSpace);
            }
        } else {
            if (errorCode != 0) {
                responser.onException(errorCode, errorDetails);
            }else {
                responser.onBitmapReady(bitmap, true, false);
            }
        }
    }

    @Override
    public boolean supportSync() {
        return true;
    }

    @Override
    public boolean preferSync() {
        return false;
    }

    /**
     * Shared by all instances. With zero core threads, tasks queue first, and workers beyond the
     * first start only when the 100-slot queue is full, up to 8; idle workers exit after 5
     * seconds. When both queue and workers are full, execute throws RejectedExecutionException,
     * which the outer catch turns into error -107.
     */
    static final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 8, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(100));

    @Override
    public boolean supportAsync() {
        return true;
    }

    @Override
    public boolean preferAsync() {
        return true;
    }

    @Override
    public boolean preferIgnoreException() {
        return true;
    }

    @Override
    public void decodeImageAsync(
        ByteBuffer buffer, String cacheKey,
        int frameIndex, int sampleSize, int scaledWidth, int scaledHeight,
        int colorTypeAlpha, int colorTypeOpaque,
        int colorSpaceStrictGammaHint,
        FlutterEngine.ExtendImageDecoderResponser responser,
        boolean justDecodeBounds
    ) {
        try {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Note: Android-P(SDK28)后提供的新API，可直接用于解码原始图像，并且支持WCG
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        int width = -1;
                        int height = -1;
                        int errorCode = 0;
                        String errorDetails = "";
                        Bitmap bitmap = null;
                        int colorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeDefault();
                        int colorSpace = FlutterJNI.nativeGetNativeColorSpaceForSRGB();

                        // This path decodes from the buffer only; cacheKey is not used.
                        ImageDecoder.Source source = ImageDecoder.createSource(buffer);

                        try {
                            bitmap = ImageDecoder.decodeBitmap(
                                    source,
                                    new ImageDecoder.OnHeaderDecodedListener() {
                                        @Override
                                        public void onHeaderDecoded(
                                                ImageDecoder decoder,
                                                ImageDecoder.ImageInfo info,
                                                ImageDecoder.Source source) {
                                            // This local shadows the outer colorSpace. Only
                                            // wide-gamut sources get a target color space from the
                                            // hint; others keep ImageDecoder's default.
                                            ColorSpace colorSpace = info.getColorSpace();

                                            boolean isWcg = colorSpace != null && colorSpace.isWideGamut();

                                            if (isWcg) {
                                                decoder.setTargetColorSpace(WCGTranslateColorSpace(colorSpaceStrictGammaHint));
                                            }

                                            // Requests a bitmap in software memory rather than a
                                            // hardware-backed one.
                                            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                                            decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_DEFAULT);
                                        }
                                    }
                            );

                            // ImageDecoder always decodes full pixels, so with justDecodeBounds
                            // the header is still taken from a complete bitmap.
                            if (bitmap != null) {
                                width = bitmap.getWidth();
                                height = bitmap.getHeight();
                                colorType = FlutterEngine.ExtendImageDecoderResponser.getNativeColorTypeFromBitmapConfig(bitmap.getConfig());
                                int bitmapColorSpace = bitmap.getColorSpace().getId();
                                colorSpace = ExtendImageDecoderHeaderResponser.getNativeColorSpaceFromBitmapConfig(bitmapColorSpace);
                            }

                            // Codes -104 and -105 match the sync path's -101 and -102 but mark the
                            // ImageDecoder path.
                            if (width <= 0) {
                                errorCode = -104;
                                errorDetails = "width is error:" + width;
                            } else if (height <= 0) {
                                errorCode = -105;
                                errorDetails = "height is error:" + height;
                            }

                            if (justDecodeBounds) {
                                if (bitmap != null) {
                                    responser.onBitmapReady(bitmap, true, true);
                                }

                                if (errorCode != 0) {
                                    responser.onException(errorCode, errorDetails);
                                } else {
                                    responser.onHeaderReady(width, height, colorType, 0, /* colorSpace */ colorSpace);
                                }
                            } else {
                                if (errorCode != 0) {
                                    responser.onException(errorCode, errorDetails);
                                }else {
                                    responser.onBitmapReady(bitmap, true, false);
                                }
                            }
                        } catch (Throwable error) {
                            Log.e(TAG, "Failed to decode image", error);

                            // After reporting -106, an immediate fallback is requested on this
                            // worker thread.
                            responser.onException(-106, error.toString());
                            responser.fallbackIfNeeded(0);
                        }
                    } else {
                        // Without ImageDecoder, decode with BitmapFactory on this worker thread
                        decodeImageSync(buffer, cacheKey, frameIndex, sampleSize, scaledWidth, scaledHeight, colorTypeAlpha, colorTypeOpaque, colorSpaceStrictGammaHint, responser, justDecodeBounds);
                    }
                }
            };

            threadPoolExecutor.execute(task);
        } catch (Throwable error) {
            Log.e(TAG, "Failed to decode image", error);

            // Reached when the task cannot be queued, for example when the pool rejects it; this
            // is reported as -107 on the calling thread, followed by an immediate fallback.
            responser.onException(-107, error.toString());
            responser.fallbackIfNeeded(0);
        }
    }
}
