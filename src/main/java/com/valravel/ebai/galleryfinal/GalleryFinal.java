package com.valravel.ebai.galleryfinal;

import android.content.Context;
import android.content.Intent;

import com.valravel.ebai.galleryfinal.model.PhotoInfo;

import java.util.List;

/**
 * Opens the app's album picker for up to the configured number of pictures and hands the chosen
 * pictures to the callback.
 */
public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    /**
     * Only one request can be pending. A new open replaces the callback, and the earlier callback
     * is never called.
     */
    private static CoreConfig coreConfig;
    private static OnHanlderResultCallback callback;
    private static int requestCode;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        // Failures are reported synchronously to the callback, and nothing is stored.
        if (coreConfig == null || coreConfig.getContext() == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "请先初始化GalleryFinal");
            }
            return;
        }
        if (config == null || config.getMaxSize() <= 0) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "已达到可选图片数量上限");
            }
            return;
        }
        // Stored before the page starts so that deliver can find them.
        GalleryFinal.requestCode = requestCode;
        GalleryFinal.callback = callback;
        Context context = coreConfig.getContext();
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra(PhotoSelectActivity.EXTRA_MAX, config.getMaxSize());
        // Needed because the stored context may be the application context, which has no task to
        // start the page in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static void deliver(List<PhotoInfo> photos) {
        OnHanlderResultCallback c = callback;
        // Cleared before the call so that each request is answered at most once. A later deliver
        // does nothing.
        callback = null;
        if (c == null) {
            return;
        }
        if (photos == null || photos.isEmpty()) {
            c.onHanlderFailure(requestCode, "未选择图片");
        } else {
            c.onHanlderSuccess(requestCode, photos);
        }
    }
}
