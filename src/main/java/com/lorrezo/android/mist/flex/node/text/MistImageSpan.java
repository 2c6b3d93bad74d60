/*
 * An inline image span that draws a pooled or newly created ImageDrawable where its text sits.
 * Callers set the size, original-size mode and baseline offset, then call loadImage, which sizes
 * the drawable in pixels and starts the load with this span as the callback. On success the
 * placeholder passed to loadImage is invalidated so its owner redraws, and draw shifts the image
 * relative to the text baseline.
 */
package com.lorrezo.android.mist.flex.node.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;
import android.widget.ImageView;

import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.flex.node.image.ImageDrawable;
import com.lorrezo.android.mist.flex.node.pool.ComponentPools;
import com.lorrezo.android.mist.flex.node.pool.ImageComponent;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * ImageSpan for displaying inline image
 */
public class MistImageSpan extends ImageSpan implements ImageDrawable.ImageLoadFinish {

    private Uri uri;
    private ImageDrawable drawable;
    private Context context;
    private ImageDrawable.Image image;

    /**
     * Held weakly, so the span does not keep the placeholder alive; onSuccess skips invalidation
     * once it is collected.
     */
    private WeakReference<Drawable> drawableRef;

    private boolean originalSize = false;
    /**
     * NaN means unset, and loadImage then falls back to maxWidth.
     */
    private float width = Float.NaN;
    private float height = Float.NaN;
    /**
     * The size in dp used by the last loadImage; getDrawable uses it while width or height stay
     * NaN.
     */
    private float loadedWidth = Float.NaN;
    private float loadedHeight = Float.NaN;
    private float baselineOffset = 0;

    /**
     * display density of the device, used to scale the image size
     */
    private float scale = -1;

    public MistImageSpan(Context context, Uri uri, ImageDrawable.Image image) {
        // Passes 0 as the vertical alignment, which DynamicDrawableSpan defines as ALIGN_BOTTOM;
        // the shift in draw depends on this.
        super(context, uri, 0);
        this.context = context;
        this.image = image;
        this.uri = uri;
        float displayDensity = -1f;
        if (displayDensity < 0) {
            // Sizes in this class are in dp and are multiplied by this display density to get
            // pixels.
            scale = context.getResources().getDisplayMetrics().density;
        }

        // Reuses a pooled drawable when the pool has one; otherwise a fresh ImageDrawable is
        // created.
        ImageDrawable pooledDrawable = (ImageDrawable) ComponentPools.acquire(context, ImageComponent.get());
        if(pooledDrawable == null) {
            pooledDrawable = new ImageDrawable();
        }
        this.drawable = pooledDrawable;
    }

    public void setSize(float width, float height){
        this.width = width;
        this.height = height;
    }

    /**
     * 是否使用图片的原始尺寸
     */
    public void setOriginalSize(boolean originalSize) {
        this.originalSize = originalSize;
    }

    public void setBaselineOffset(float baselineOffset){
        this.baselineOffset = baselineOffset;
    }

    public void loadImage(Env env, Drawable placeGolder, int maxWidth){

        // An unset width or height falls back to maxWidth, so with neither set the image is a
        // maxWidth square. For example, maxWidth 40 at scale 3 gives a 120 by 120 px drawable.
        float width = Float.isNaN(this.width) ? maxWidth : this.width;
        float height = Float.isNaN(this.height) ? maxWidth : this.height;
        loadedWidth = width;
        loadedHeight = height;
        drawable.init(new RectF(0, 0, width * scale, height * scale), 0, ImageView.ScaleType.FIT_XY,
                context.getResources());

        drawableRef = new WeakReference<Drawable>(placeGolder);

        // Without an image from the constructor, a new one is built from env and passed as both
        // image arguments.
        ImageDrawable.Image finalImage = image == null ? new ImageDrawable.Image(env, null) : image;

        Map<String, Object> params = new HashMap<>();
        // In original-size mode the requested size is sent as 0 together with origin true.
        params.put("width", originalSize ? 0f : width);
        params.put("height", originalSize ? 0f : height);
        params.put("origin", originalSize);
        params.put("bizId", "MIST");

        drawable.loadImage(env, context.getResources(), uri == null ? null : uri.toString(),
                finalImage, finalImage, this, params);
    }

    @Override
    public boolean onSuccess(String url, Drawable drawable) {
        if(drawableRef != null && drawableRef.get() != null){
            drawableRef.get().invalidateSelf();
        }
        return true;
    }

    @Override
    public void onFail(String errorMsg) {
        KbdLog.w("download image failed for url:" + uri + ". reason:" + errorMsg);
    }

    @Override
    public Drawable getDrawable() {
        // Bounds use the span's own width and height fields, falling back to the size used by
        // loadImage while they are NaN.
        float w = Float.isNaN(width) ? loadedWidth : width;
        float h = Float.isNaN(height) ? loadedHeight : height;
        // Bounds are dp times scale, rounded; for example, 20.5 dp at scale 2 gives 41 px. The
        // span's measured size and drawn size come from these bounds.
        drawable.setBounds(0, 0, Math.round(w * scale), Math.round(h * scale));
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        // save and restore keep the translation below from affecting later drawing on the canvas.
        canvas.save();
        // Bottom alignment puts the image bottom at bottom, so shifting by y - bottom moves it
        // onto the baseline y. baselineOffset in dp then moves it further down. Example: y 40,
        // bottom 50, offset 2 and scale 3 give a shift of -10 + 6 = -4.
        float baseY = (float)(y - bottom);
        if (!Float.isNaN(baselineOffset)){
            baseY += baselineOffset * scale;
        }
        canvas.translate(0, baseY);
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        canvas.restore();
    }


}
