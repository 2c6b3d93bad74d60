/*
 * Binds image content onto an image view delegate after the base view attributes have been
 * applied. onBindData runs the parent binding first and then calls bindImage, unless skipInvisible
 * is set and the view is not visible. bindImage takes the "image" map if there is one, and
 * otherwise a plain "src" string. A source containing "@" is resolved as a local image and set at
 * once. Any other source is first announced through onStartLoadImageDrawable and then passed to
 * ImageLoader, where the requested size decides between a sized load and an original-size load.
 */
package com.lorrezo.android.mist.core.bind.viewbind;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.TemplateContext;
import com.lorrezo.android.mist.core.Actor;
import com.lorrezo.android.mist.delegate.ImageViewDelegate;
import com.lorrezo.android.mist.delegate.ViewDelegate;
import com.lorrezo.android.mist.util.ImageLoader;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.Map;

public class ImageViewAttrBind extends ViewAttrBind{
    @Override
    public void onBindData(Env env, TemplateContext tplCtx, ViewDelegate viewDelegate, Map<String, Object> attributes, Actor actor) {
        super.onBindData(env, tplCtx, viewDelegate, attributes, actor);
        // Only the String "true" turns this on; a Boolean true value does not match equals against
        // "true", so it leaves skipInvisible false.
        boolean skipInvisible = attributes.containsKey("skipInvisible") && "true".equals(attributes.get("skipInvisible"));

        // Delegates that are not image delegates are ignored. When skipInvisible is on, a view
        // that is not VISIBLE keeps whatever image it already had.
        if (viewDelegate instanceof ImageViewDelegate && (!skipInvisible || viewDelegate.getVisibility() == View.VISIBLE)) {
            bindImage(env, (ImageViewDelegate) viewDelegate, actor, attributes);
        }
    }


    /**
     * 绘制本地图片和网络图片
     * 该方法会优先对image属性中的本地图片进行绘制，如果不存在本地图片，则绘制image属性所指定的网络图片
     * @param viewDelegate
     * @param actor
     * @param attrs
     */
    private void bindImage(final Env env, final ImageViewDelegate viewDelegate, final Actor actor, Map<String, Object> attrs) {
        //支持image属性，或者src属性单独的两种形式
        if (attrs != null) {
            // When both keys are present, "image" wins and "src" is not read at all.
            if (attrs.containsKey("image")) {
                bindImageMap(env, viewDelegate, attrs.get("image"), actor);
            } else if (attrs.containsKey("src")) {
                bindSrc(env, viewDelegate, attrs);
            }
        }
    }

    /**
     * 绘制src属性图片
     * 如果src属性为本地图片，则会直接绘制
     * 如果src属性为网络图片，则会走图片加载流程
     * @param viewDelegate
     * @param attrs
     */
    private void bindSrc(final Env env, ImageViewDelegate viewDelegate, Map<String, Object> attrs) {
        String src = getStringValue(viewDelegate.getContext(), "src", attrs);
        // An empty src is not treated as local, so it still reaches onStartLoadImageDrawable and
        // loadOriginImage, with no fallback and a zero size.
        if (!TextUtils.isEmpty(src) && src.contains("@")) {
            setLocalImage(env, viewDelegate, src);
        } else {
            viewDelegate.onStartLoadImageDrawable(src);
            ImageLoader.loadOriginImage(env, viewDelegate, src, null, 0, 0, null , "O2O_home");
        }

    }

    /**
     * 根据image的map绘制图片
     * @param env
     * @param viewDelegate
     * @param imageMap
     * @param actor
     */
    private void bindImageMap(final Env env, final ImageViewDelegate viewDelegate, Object imageMap, final Actor actor) {
        // A value that is not a Map fails this cast with ClassCastException; a null value is
        // logged and skipped.
        Map<String, Object> imgMap = (Map<String, Object>) imageMap;
        if(imgMap == null) {
            KbdLog.d("imageMap is null");
            return;
        }
        Context context = viewDelegate.getContext();
        String bizId = getStringValue(context, "bizId", imgMap);
        // bizId is resolved in order: the map's own bizId, then env.bizCode, then the constant
        // "MIST".
        if (TextUtils.isEmpty(bizId) && env != null) {
            bizId = env.bizCode;
        }
        if (TextUtils.isEmpty(bizId)) {
            bizId = "MIST";
        }
        //取content中@开头的就是取本地图片，无需加载图片了
        final String src = getStringValue(context, "src", imgMap);
        if (!TextUtils.isEmpty(src) && src.contains("@")) {//e.g. @o2ohome/takeout_delivery/icon_tip.png
            setLocalImage(env, viewDelegate, src);
            return;
        }

        String reserve = getStringValue(context, "def", imgMap);
        // With neither src nor a def fallback there is nothing to load, so resource 0 is set in
        // place of any earlier image.
        if (TextUtils.isEmpty(src) && TextUtils.isEmpty(reserve)) {
            viewDelegate.setImageResource(0);
            return;
        }
        viewDelegate.onStartLoadImageDrawable(src);
        int imgWidthInt = getPixelValue(context, "width", imgMap);
        int imgHeightInt = getPixelValue(context, "height", imgMap);

        // Width and height go through getPixelValue, so a missing or unparsable value is 0. For
        // example, "40dp" by "20" gives two positive sizes and a sized loadImage call. If either
        // side is 0, the image is loaded at its original size instead.
        if (imgWidthInt > 0 && imgHeightInt > 0) {
            ImageLoader.loadImage(env, viewDelegate, src, reserve, imgWidthInt, imgHeightInt, false, null, bizId);
        } else {
            ImageLoader.loadOriginImage(env, viewDelegate, src, reserve, imgWidthInt, imgHeightInt, null, bizId);
        }
    }

    /**
     * Local images are loaded non-strict and without auto sizing, and whatever is returned is set
     * straight onto the view.
     */
    private void setLocalImage(final Env env, final ImageViewDelegate viewDelegate, final String src) {
        Drawable drawable = ImageLoader.loadLocalImage(env, viewDelegate, src, false, false);
        viewDelegate.setImageDrawable(drawable);
    }
    private boolean isAlwaysVisible(Context context, Map<String, Object> attrs) {
        String visibility = getStringValue(context, "visibility", attrs);
        return "always".equals(visibility);
    }
}
