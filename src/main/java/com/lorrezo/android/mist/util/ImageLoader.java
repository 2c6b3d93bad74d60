/*
 * Loads images for views, either from local resources or from remote URLs, and hands all actual
 * fetching to the configured Config.ResProvider. Local bitmaps are kept in a process-wide LRU map
 * keyed by package and name. A single lazily created instance holds the provider and the bitmap
 * cache, so MistCore's config must be set before first use. The static loadImage and
 * loadOriginImage entry points pack size, origin and bizId into a map for loadImageInternal. That
 * method first resolves any local placeholder, then either shows it directly or passes it to the
 * provider as the default for a remote fetch; the callback sees results first, and a view gets a
 * remote image only when the callback declines it.
 */
package com.lorrezo.android.mist.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.lorrezo.android.mist.api.Config;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.delegate.ImageViewDelegate;
import com.lorrezo.android.mist.delegate.ViewDelegate;

import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

    /**
     * Returning true from onSuccess for a remote image stops loadImageInternal from passing it to
     * an ImageViewDelegate; the return value of onFailure, and of onSuccess for a local
     * placeholder, does not change what happens next.
     */
    public interface OnImageDownloadedCallback {
        /**
         * Called when download image completed
         *
         * @param url       url of image
         * @param drawable  the loaded image
         * @return if the result was handle or not
         */
        boolean onSuccess(String url, Drawable drawable);

        /**
         * Called when download image failed
         *
         * @param url       the url of image being download
         * @param errorCode the error message of load failed
         * @param error     the error if occur error
         * @return if the result was handle or not
         */
        boolean onFailure(String url, String errorCode, Throwable error);
    }

    /**
     * Read once in the constructor, so a provider swapped into the config later is not seen by
     * remote loads, size lookups or cache queries; loadLocalImageInternal instead reads the
     * provider from the config on every call.
     */
    private Config.ResProvider resProvider;

    /**
     * Created on the first getInstance call; every call takes the lock, not just the first.
     */
    private static ImageLoader instance;
    private static final Object lock = new Object();
    /**
     * Local bitmaps keyed by "package$name"; sizeOf weighs entries in bytes, so the cache limit is
     * a byte budget.
     */
    private LruCache<String, Bitmap> bitmapCache;

    public static ImageLoader getInstance() {
        synchronized (lock) {
            if (null == instance) {
                instance = new ImageLoader();
            }
        }

        return instance;
    }

    /**
     * Requires MistCore's config to be available here, because the resource provider is read from
     * it.
     */
    private ImageLoader() {
        resProvider = MistCore.getInstance().getConfig().getResProvider();

        // 缓存大小为本地堆大小的1/8, 且最小为1024字节
        final int cacheSize = Math.max((int) Debug.getNativeHeapSize() / 8, 1024);

        KbdLog.d("ImageLoader Cache Size:" + cacheSize);
        // Example: a 64 MB native heap gives an 8 MB budget, and each entry weighs its
        // Bitmap.getByteCount, so a 100x100 ARGB_8888 bitmap counts as 40000.
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value != null ? value.getByteCount() : 0;
            }
        };
    }

    public static int[] getNearestImageSize(int width, int height) {
        int[] size = new int[]{width, height};
        return getNearestImageSize(size);
    }

    /**
     * Asks the provider for the nearest size the CDN serves and uses it only if it has at least
     * two entries and neither width nor height is zero; otherwise the given array itself is
     * returned. Example: {100, 50} with a provider answer of {120, 60} returns {120, 60}; an
     * answer of {0, 60} or null returns the original {100, 50}.
     */
    public static int[] getNearestImageSize(int[] size) {
        ImageLoader imageCtrl = ImageLoader.getInstance();
        int[] s = imageCtrl.resProvider.obtainCdnSize(size[0], size[1]);
        if (s != null && s.length >= 2 && s[0] != 0 && s[1] != 0) {
            size = s;
        }
        return size;
    }

    /**
     * Same as loadImage with origin fixed to true.
     */
    public static void loadOriginImage(Env env, ViewDelegate delegate, String imageURL, String localName, int width, int height,
                                       OnImageDownloadedCallback callback, String bizId) {
        ImageLoader instance = ImageLoader.getInstance();
        final boolean origin = true;
        instance.loadImageWithParams(env, delegate, imageURL, localName, width, height, origin, callback, bizId);
    }

    /**
     * Width, height, origin and bizId are not interpreted here; they only travel to the provider
     * inside the request params.
     */
    public static void loadImage(Env env, ViewDelegate delegate, String imageURL, String localName, int width, int height,
                                 boolean origin, OnImageDownloadedCallback callback, String bizId) {
        ImageLoader instance = ImageLoader.getInstance();
        instance.loadImageWithParams(env, delegate, imageURL, localName, width, height, origin, callback, bizId);
    }

    /**
     * Uses the delegate's resources when there is a delegate; with a null delegate res stays null,
     * and the overload below swaps in application resources on a cache hit.
     */
    public static Drawable loadLocalImage(Env env, ViewDelegate delegate, String localName, boolean ignorePadding, boolean fromView) {
        Resources res = null;
        if (delegate != null) {
            res = delegate.getResources();
        }

        return loadLocalImage(env, delegate, res, localName, ignorePadding, fromView);
    }

    /**
     * Checks the bitmap cache first; a hit wraps the shared cached Bitmap in a new BitmapDrawable.
     * On a miss, ignorePadding is forwarded as isBackground and fromView as display, so with
     * fromView true the drawable is also applied to the delegate. Only BitmapDrawable results are
     * cached, so other drawable types are fetched again on every call. Any throwable is logged and
     * the result stays null.
     */
    public static Drawable loadLocalImage(Env env, ViewDelegate delegate, Resources res, String localName, boolean ignorePadding, boolean fromView) {
        Drawable drawable = null;
        // Example: package "a.b" and name "icon" give the key "a.b$icon", so the same name in
        // different packages is cached separately.
        String key = env.packageName + "$" + localName;
        Bitmap bitmap = ImageLoader.getInstance().bitmapCache.get(key);
        if (bitmap != null) {
            if (null == res) {
                res = MistCore.getInstance().getConfig().getClientInfoProvider().getApplicationContext().getResources();
            }
            drawable = new BitmapDrawable(res, bitmap);
        }

        if (drawable == null) {
            try {
                drawable = ImageLoader.getInstance().loadLocalImageInternal(env, delegate, res, localName, ignorePadding, fromView);
                if (drawable instanceof BitmapDrawable) {
                    ImageLoader.getInstance().bitmapCache.put(key, ((BitmapDrawable) drawable).getBitmap());
                }
            } catch (Throwable t) {
                KbdLog.e("Can't get drawable from resource with id=" + localName
                    + " in package '" + env.packageName + "'");
            }
        }

        return drawable;
    }

    /**
     * Drops every cached local bitmap; later local loads go back to the provider.
     */
    public void clearLocalCache() {
        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }
    }

    /**
     * Adds "view" and "resources" to the params only when present. When display is true, the
     * drawable goes on the delegate as its background if isBackground is set or the delegate is
     * not an ImageViewDelegate, and as its image drawable otherwise. The returned value is
     * whatever the callback stored before obtainLocal returned; a provider that answers later
     * leaves this method returning null.
     */
    public Drawable loadLocalImageInternal(final Env env, final ViewDelegate delegate, Resources res, String localName, final boolean isBackground, final boolean display) {
        Config.ResProvider.ResParam param = new Config.ResProvider.ResParam();
        param.value = localName;
        if (delegate != null) {
            param.put("view", delegate);
        }
        param.put("env", env);
        if (res != null) {
            param.put("resources", res);
        }

        final Config.ResProvider.ResResult result = new Config.ResProvider.ResResult();
        MistCore.getInstance().getConfig().getResProvider().obtainLocal("image", param, new Config.ResProvider.Callback() {
            @Override
            public void onCallback(Config.ResProvider.ResResult r) {
                Drawable d = (Drawable) r.value;
                result.value = d;
                if (display) {
                    if (delegate != null && d != null) {
                        if (isBackground || !(delegate instanceof ImageViewDelegate)) {
                            delegate.setBackgroundDrawable(d);
                        } else {
                            ((ImageViewDelegate) delegate).setImageDrawable(d);
                        }
                    }
                }
            }
        }, false);

        return (Drawable) result.value;
    }

    /**
     * Puts size, origin and bizId into a map as boxed entries, which loadImageInternal merges into
     * the provider params.
     */
    private void loadImageWithParams(Env env, ViewDelegate delegate, String imageURL, String localName, int width, int height,
                                     boolean origin, OnImageDownloadedCallback callback, String bizId) {
        if (delegate == null && callback == null) {
            KbdLog.w("the delegate and downloaded callback should not be null at the same time!");
            return;
        }

        Resources res = null;
        if (delegate != null) {
            res = delegate.getResources();
        }

        Map args = new HashMap();
        args.put("width", width);
        args.put("height", height);
        args.put("origin", origin);
        args.put("bizId", bizId);
        loadImageInternal(env, res, delegate, imageURL, localName, callback, args);
    }

    /**
     * Repeats the null check because this method is public and can be called directly.
     */
    public void loadImageInternal(Env env, Resources res, final ViewDelegate delegate, final String imageURL,
                                  String localName, final OnImageDownloadedCallback callback, Map extraInfo) {
        if (delegate == null && callback == null) {
            KbdLog.w("the delegate and downloaded callback should not be null at the same time!");
            return;
        }

        Drawable localDrawable = null;

        // The placeholder is loaded without being displayed and is reported through onSuccess
        // under the remote URL, even when it resolved to null. The callback's return value is
        // ignored here.
        if (!TextUtils.isEmpty(localName)) {
            localDrawable = loadLocalImage(env, delegate, res, localName, false, false);
            if (callback != null) {
                callback.onSuccess(imageURL, localDrawable);
            }
        }

        // With no URL the placeholder is the final image; a null placeholder is still set, which
        // clears what the view showed.
        if (TextUtils.isEmpty(imageURL)) {
            if (delegate != null) {
                if (delegate instanceof ImageViewDelegate) {
                    ((ImageViewDelegate) delegate).setImageDrawable(localDrawable);
                } else {
                    delegate.setBackgroundDrawable(localDrawable);
                }
            }
        } else {
            Config.ResProvider.ResParam param = new Config.ResProvider.ResParam();
            param.value = imageURL;
            param.put("env", env);
            param.put("defaultRes", localDrawable);
            // Extras are merged after env and defaultRes, so keys of the same name in extraInfo
            // replace them; "view" is put afterwards and always wins.
            param.putAll(extraInfo);
            if (delegate != null) {
                param.put("view", delegate);
            }

            final long timestamp = System.nanoTime();
            Config.ResProvider.Callback resultCallback = new Config.ResProvider.Callback() {
                long callbackStamp = timestamp;

                @Override
                public void onCallback(Config.ResProvider.ResResult result) {
                    if (callbackStamp != timestamp) {
                        return;
                    }
                    // A result marked ignore is only logged. On success only a Drawable value is
                    // delivered, and a non-Drawable value is dropped silently. Delegates that are
                    // not ImageViewDelegate never receive remote results here, and a failure is
                    // passed only to the callback.
                    if (!result.ignore) {
                        if (result.success) {
                            KbdLog.d("ImageLoad.Success url=" + imageURL);
                            if (result.value != null && result.value instanceof Drawable) {
                                Drawable drawable = (Drawable) result.value;

                                if (callback == null || !callback.onSuccess(imageURL, drawable)) {
                                    if (delegate != null && delegate instanceof ImageViewDelegate) {
                                        ImageViewDelegate imageViewDelegate = (ImageViewDelegate) delegate;
                                        imageViewDelegate.onImageDrawableLoaded(imageURL, drawable);
                                    }
                                }
                            }
                        } else {
                            KbdLog.d("ImageLoad.Failure url=" + imageURL);
                            if (callback == null || !callback.onFailure(imageURL, result.errorMsg, result.error)) {
                            }
                        }
                    } else {
                        KbdLog.d("provider mark this invoke should be IGNORE.");
                    }
                }
            };

            KbdLog.d("ImageLoad.Start url=" + imageURL);
            resProvider.obtainRemote("image", param, resultCallback, true);
        }
    }

    /**
     * Asks the same provider for its cache metadata on the URL; what the map holds is up to the
     * provider.
     */
    public HashMap<String, Object> getImageCacheInfo(String url) {
        Config.ResProvider.ResParam param = new Config.ResProvider.ResParam();
        param.value = url;
        return resProvider.queryCacheInfo("image", param);
    }
}
