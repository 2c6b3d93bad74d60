/*
 * Draws one image node onto a canvas and handles its scale type, gravity, background and borders.
 * loadImage shows a named local resource at once, or clears the current image for a network load.
 * It then starts the loader with a fresh download callback, and older callbacks drop their results
 * by comparing identity. Every new drawable goes through updateDrawable2, which rewires callbacks,
 * records the intrinsic size and rebuilds the matrices in applyScaleType. onDraw then takes one of
 * three paths: the border manager draws the bitmap, the canvas is transformed by the drawable
 * matrix, or the drawable is drawn in place, clipped when needed.
 */
package com.lorrezo.android.mist.flex.node.image;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.collection.ArrayMap;

import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.border.BorderManager;
import com.lorrezo.android.mist.flex.border.ImageBorderManager;
import com.lorrezo.android.mist.flex.border.NoClipBorderManger;
import com.lorrezo.android.mist.flex.node.NodeDrawable;
import com.lorrezo.android.mist.util.ImageLoader;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.Map;

/**
 * deal with scaleType logic: override the onDraw method to draw the bitmap
 */
public class ImageDrawable extends NodeDrawable implements Drawable.Callback, ImageInfoHost {
    /**
     * The drawable now shown. While it is held, its callback is this object, so its invalidations
     * and scheduled frames reach this drawable's host.
     */
    Drawable mCurrent;
    /**
     * Callback of the latest loadImage call. Each callback compares itself with this field and
     * drops its result if it is no longer current.
     */
    private ImageDrawableDownloadedCallback downloadedCallback;

    /**
     * Forwards the inner drawable's requests to this drawable's own callback, so a changing or
     * animated image repaints the node.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    private Resources resources;
    /**
     * Gravity constant used only by the MATRIX scale type, to place the unscaled image.
     */
    private int gravity = 0;
    /**
     * Matrix relative to the bounds, because onDraw translates to the bounds origin before
     * applying it.
     */
    private DrawableMatrix drawableMatrix = null;
    /**
     * Matrix in absolute coordinates, handed to the border manager so it can paint the bitmap
     * itself.
     */
    ShaderMatrix mShaderMatrix;
    boolean mShouldClipRect;
    /**
     * Intrinsic size of mCurrent, or -1 when there is no drawable. A zero makes onDraw skip
     * drawing.
     */
    private int intrinsicWidth;
    private int intrinsicHeight;
    private float boundsWidth;
    private float boundsHeight;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
    /**
     * True when the border manager accepted the drawable and draws it, instead of mCurrent.draw.
     */
    private boolean borderDrawing = false;
    private String url;
    private String localResName;
    private String fallbackResName;
    /**
     * Re-armed on every drawable change, so a draw failure is reported once per drawable rather
     * than every frame.
     */
    private boolean reportPending = true;

    /**
     * Error-image settings: the background color and content mode are applied only when the
     * fallback image is shown.
     */
    private Integer errorBackgroundColor = null;
    private ImageView.ScaleType errorScaleType = null;
    private int errorGravity = 0;

    /**
     * Must run before any image is set, because applyScaleType and setLocalDrawable read the
     * bounds size, the bounds rectangle and the resources stored here.
     */
    public void init(RectF rectF, final int gravity, final ImageView.ScaleType scaleType, Resources resources) {

        this.resources = resources;
        this.gravity = gravity;
        this.scaleType = scaleType;
        this.boundsF = rectF;
        this.boundsWidth = rectF.width();
        this.boundsHeight = rectF.height();

        setBounds(rectF);
    }

    public void setErrorBackgroundColor(Integer errorBackgroundColor) {
        this.errorBackgroundColor = errorBackgroundColor;
    }

    /**
     * Scale type and gravity for the fallback image. A null scale type falls back to the normal
     * one, while the gravity is used as given.
     */
    public void setErrorContentMode(ImageView.ScaleType scaleType, int gravity) {
        this.errorScaleType = scaleType;
        this.errorGravity = gravity;
    }

    /**
     * Caller hook for load results. A false return from onSuccess keeps the downloaded drawable
     * from being shown.
     */
    public interface ImageLoadFinish {
        boolean onSuccess(String url, Drawable drawable);

        void onFail(String url);

    }

    /**
     * Pairs an Env with the parsed local resource info for either the main or the fallback image.
     */
    public static class Image {
        public LocalImageInfo imageInfo;
        public Env env;

        public Image(Env env, LocalImageInfo imageInfo) {
            this.imageInfo = imageInfo;
            this.env = env;
        }
    }

    /**
     * Both image and errorImage must be non-null, because their imageInfo is read here and in the
     * failure callback. Only imageInfo itself may be null.
     */
    public void loadImage(Env env, final Resources resources, String url, Image image,
                          Image errorImage, final  ImageLoadFinish finish,
                          Map<String, Object> extra) {
        String resName = image.imageInfo != null ? image.imageInfo.resName : null;
        String errorResName = errorImage.imageInfo != null ? errorImage.imageInfo.resName : null;
        this.url = url;
        this.localResName = resName;
        this.fallbackResName = errorResName;
        // A named local resource is shown at once. With neither a local name nor a URL, the
        // current drawable and its info are left untouched.
        if (!TextUtils.isEmpty(resName)) {
            setLocalDrawable(resName, env, true);
            bindImageInfo(new ImageInfo(ImageInfo.Type.LOCAL, resName));

        } else {
            if (!TextUtils.isEmpty(url)) {
                // clear current drawable when loading network images.
                setDrawable((Drawable) null);
                imageInfo = null;
            }
        }

        // A new callback object is made for each call. Replacing the field makes the callbacks of
        // earlier calls ignore their results.
        downloadedCallback = new ImageDrawableDownloadedCallback(this, finish) {
            @Override
            public boolean onFailure(String url, String message, Throwable throwable) {
                // The base call forwards the failure message to finish unless this callback is
                // stale. Here url is the failing path passed in, not the field.
                boolean result = super.onFailure(url, message, throwable);
                // Fallbacks apply only to the latest load. With original image info and an empty
                // failing path, the local image is shown again. Otherwise the error image, if any,
                // is shown with its own content mode and optional background color.
                if (trigger.downloadedCallback == this) {
                    //先用本地图
                    if (image.imageInfo != null && TextUtils.isEmpty(url)) {
                        setLocalDrawable(localResName, env, true);
                        trigger.bindImageInfo(new ImageInfo(ImageInfo.Type.LOCAL, localResName));
                    } else if (errorImage.imageInfo != null) {
                        // 本地图不存在，展示错误图
                        setLocalDrawable(fallbackResName, env, false);
                        trigger.bindImageInfo(new ImageInfo(ImageInfo.Type.FALLBACK, fallbackResName));
                        if (errorBackgroundColor != null) {
                            backgroundColor = errorBackgroundColor;
                        }
                    }
                }
                return result;
            }
        };

        // The local resource name is passed along with the URL, and results arrive on
        // downloadedCallback.
        ImageLoader.getInstance().loadImageInternal(env, resources, null, url, resName,
                downloadedCallback, extra);
        return;
    }

    /**
     * Loads a named resource with the Resources from init and installs it. isOriginalImage selects
     * the normal or the error content mode.
     */
    private void setLocalDrawable(String resName, Env env, boolean isOriginalImage) {
        Drawable drawable;
        drawable = ImageLoader.loadLocalImage(env, null, resources, resName, false, false);
        updateDrawable2(drawable, isOriginalImage);
    }

    private void setDrawable(final Drawable drawable) {
        updateDrawable2(drawable, true);
    }

    /**
     * Every image change passes through here. The old drawable's callback is detached first, so it
     * can no longer invalidate this node. The new one copies the paint alpha, so an earlier
     * setAlpha still holds.
     */
    private void updateDrawable2(final Drawable drawable, boolean isOriginalImage) {
        if (mCurrent != null) {
            mCurrent.setCallback(null);
        }
        mCurrent = drawable;
        reportPending = true;
        if (mCurrent != null) {
            mCurrent.setCallback(this);
            mCurrent.setAlpha(mPaint.getAlpha());
        }

        // The matrices depend on the intrinsic size, so scale setup runs only after the size is
        // read. Original images use scaleType and gravity; fallback images use the error content
        // mode.
        if (drawable != null) {
            intrinsicWidth = drawable.getIntrinsicWidth();
            intrinsicHeight = drawable.getIntrinsicHeight();
            if (isOriginalImage) {
                ensureBorderManager();
            } else {
                applyScaleType(errorScaleType == null ? scaleType : errorScaleType, errorGravity);
            }

        } else {
            intrinsicHeight = -1;
            intrinsicWidth = -1;
        }

        // The border manager draws the image itself only if it accepts the drawable together with
        // a shader matrix. Path clipping is switched off when it does and on otherwise.
        borderDrawing = false;
        if (mBorderManager != null) {
            if (mShaderMatrix != null) {
                borderDrawing = ((ImageBorderManager) mBorderManager).updateDrawable(
                        mCurrent, mShaderMatrix);
            }
            ((ImageBorderManager) mBorderManager).shouldClipPath(!borderDrawing);
        }

        invalidateSelf();
    }

    /**
     * Source of the image now shown (LOCAL, NETWORK or FALLBACK, with its path). It is cleared
     * when a network load starts without a local image.
     */
    private ImageInfo imageInfo = null;

    @Override
    public void bindImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    @Override
    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    /**
     * Keeps the inner drawable's alpha in step with the paint; new drawables copy the paint alpha
     * in updateDrawable2.
     */
    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        if (mCurrent != null) {
            mCurrent.setAlpha(alpha);
        }
    }


    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    private void ensureBorderManager() {
        applyScaleType(scaleType, gravity);
    }

    /**
     * Requires mCurrent to be non-null; updateDrawable2 calls it only after installing a drawable.
     */
    private void applyScaleType(final ImageView.ScaleType scaleType, final int gravity) {

        // MATRIX keeps the image at its intrinsic size at the origin and places it by gravity.
        // Clipping is forced on here because the image may overflow the bounds.
        if (scaleType == ImageView.ScaleType.MATRIX) {
            // Set up the Matrix used for transformations on the drawable.
            mCurrent.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawableMatrix = DrawableMatrix.create(mCurrent, boundsWidth, boundsHeight, gravity);
            mShaderMatrix = ShaderMatrix.create(mCurrent, boundsWidth, boundsHeight, gravity, boundsF);
            mShouldClipRect = true;

        } else if (intrinsicWidth > 0 && intrinsicHeight > 0
                && ImageView.ScaleType.FIT_XY != scaleType) {

            drawableMatrix = DrawableMatrix.create(mCurrent, scaleType, boundsWidth, boundsHeight);
            mShaderMatrix = ShaderMatrix.create(mCurrent, scaleType, boundsF);

            // Without a drawable matrix, onDraw draws in place, so the offset moves the image to
            // the bounds origin; with a matrix, onDraw translates instead. For example, a 100x50
            // image with bounds at (10,20) and no matrix gets bounds (10,20,110,70).
            final int offsetX = drawableMatrix == null ? (int) boundsF.left : 0;
            final int offsetY = drawableMatrix == null ? (int) boundsF.top : 0;

            //We need to set bounds of mCurrent since we may be reusing it
            mCurrent.setBounds(offsetX, offsetY,
                    intrinsicWidth + offsetX, intrinsicHeight + offsetY);
            mShouldClipRect = //drawableMatrix set => some part of drawable is out of stretch size
                    (drawableMatrix != null && drawableMatrix.shouldClipRect())
                            //drawable is a InsetDrawable
                            || mCurrent instanceof InsetDrawable;
        } else {
            // FIT_XY or no intrinsic size: stretch the drawable to the bounds.
            mCurrent.setBounds(getBounds());
            drawableMatrix = null;
            mShaderMatrix = null;
        }
    }

    /**
     * The casts of mBorderManager to ImageBorderManager and NoClipBorderManger elsewhere depend on
     * the type returned here.
     */
    @Override
    protected BorderManager createBorderManger() {
        return new ImageBorderManager();
    }

    /**
     * draw the background color and the background drawable
     *
     * @param canvas
     */
    @Override
    protected void drawBackground(Canvas canvas) {

        Rect intBounds = getBounds();
        if (backgroundColor != null) {
            // A background exactly one unit wide is drawn as a vertical line at the horizontal
            // center instead of a filled rect. Its position is rounded to the device pixel grid
            // through MistContext.density. A height of one does the same horizontally.
            if (Float.compare(boundsF.width(), 1f) == 0) {
                // 当width=1时，处理为空心竖线
                float x = Math.round((intBounds.left + intBounds.right) / 2 * MistContext.density) / MistContext.density;
                canvas.drawLine(x, boundsF.top, x,
                        boundsF.bottom, mPaint);

            } else if (Float.compare(boundsF.height(), 1f) == 0) {
                // 当height=1时，处理为空心横线
                float y = Math.round((intBounds.top + intBounds.bottom) / 2 * MistContext.density) / MistContext.density;
                canvas.drawLine(boundsF.left, y, boundsF.right,
                        y, mPaint);
            } else if (mBorderManager != null) {
                ((NoClipBorderManger) mBorderManager).drawRect(canvas, backgroundColor);
            } else {
                // With a border manager, the rect is drawn through it. Otherwise the shared paint
                // is recolored and fills the float bounds.
                mPaint.setColor(backgroundColor);
                canvas.drawRect(boundsF, mPaint);
            }

        }

        // A background drawable is stretched to the integer bounds and painted over the color.
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(intBounds);
            backgroundDrawable.draw(canvas);
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        final Rect bounds = getBounds();
        final Drawable drawable = mCurrent;
        if (drawable == null) {
            return;
        }
        if (intrinsicWidth == 0 || intrinsicHeight == 0) {
            //nothing to draw for an empty image
            return;
        }
        // When the border manager owns the image, it draws with its own shader matrix, so neither
        // the drawable matrix nor the bounds clip applies.
        if (borderDrawing) {
            int contentCount = canvas.save();
            ((ImageBorderManager) mBorderManager).drawBitmap(canvas);
            canvas.restoreToCount(contentCount);
            return;
        }
        // Order matters: clip in view space first, then translate to the bounds origin and apply
        // the bounds-relative matrix.
        if (drawableMatrix != null) {
            //support matrix scaleType
            final int saveCount = canvas.save();
            if (mShouldClipRect) {
                canvas.clipRect(bounds);
            }
            canvas.translate(bounds.left, bounds.top);
            canvas.concat(drawableMatrix);
            drawImage(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            // The flag comes from applyScaleType, and save/restore is paid for only when clipping
            // is on.
            if (mShouldClipRect) {
                canvas.save();
                canvas.clipRect(bounds);
            }
            drawImage(canvas);
            if (mShouldClipRect) {
                canvas.restore();
            }
        }
    }

    /**
     * clear memory
     */
    public void clear() {
        // Drops the reference to the drawable, so onDraw draws nothing until a new image is set.
        mCurrent = null;
    }

    /**
     * Any Throwable from drawing is caught so one failing image does not abort the frame; the
     * report is throttled by reportPending.
     */
    private void drawImage(Canvas canvas) {
        try {
            if (borderDrawing) {
                ((ImageBorderManager) mBorderManager).drawBitmap(canvas);
            } else {
                mCurrent.draw(canvas);
            }
        } catch (Throwable t) {
            //report a draw failure only once per drawable
            if (reportPending) {
                reportPending = false;
                Map< String, String > params = new ArrayMap<>();
                params.put("defaultRes", TextUtils.isEmpty(url) ? "" : url);
                params.put("defaultRes", TextUtils.isEmpty(fallbackResName) ? "" : fallbackResName);
                params.put("defaultRes", TextUtils.isEmpty(localResName) ? "" : localResName);
                params.put("biz", "image");
                params.put("window", "drawImg");
                MistCore.getInstance().getConfig().getMonitor().monitor(
                        "mtBizResport",
                        "image",
                        "drawImg",
                        params
                );
            }
        }
    }

    /**
     * Static, so it reaches the drawable only through trigger. Each instance belongs to one
     * loadImage call and checks itself against trigger.downloadedCallback.
     */
    private static class ImageDrawableDownloadedCallback implements ImageLoader.OnImageDownloadedCallback {
        ImageDrawable trigger;
        ImageLoadFinish callback;

        ImageDrawableDownloadedCallback(ImageDrawable trigger, ImageLoadFinish callback) {
            this.trigger = trigger;
            this.callback = callback;
        }

        @Override
        public boolean onSuccess(String path, Drawable drawable) {
            if (trigger.downloadedCallback != this) {
                KbdLog.d("the callback in ImageDrawable has been updated.");
                return true;
            }

            // The caller decides: only a true result installs the downloaded drawable as the
            // original image and records it as NETWORK with its path. Every branch returns true.
            boolean nativeCore = callback.onSuccess(path, drawable);
            if (nativeCore) {
                trigger.updateDrawable2(drawable, true);
                ImageInfo networkImageInfo = new ImageInfo(ImageInfo.Type.NETWORK, path);
                trigger.bindImageInfo(networkImageInfo);
            }
            return true;
        }

        @Override
        public boolean onFailure(String path, String msg, Throwable t) {
            if (trigger.downloadedCallback != this) {
                KbdLog.d("the callback in ImageDrawable has been updated.");
                return true;
            }

            // The failure message, not the path, is what goes to onFail.
            callback.onFail(msg);
            return true;
        }
    }
}
