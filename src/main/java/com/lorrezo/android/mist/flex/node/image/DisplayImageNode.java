/*
 * Displays an image node of the flex layout, either as a reusable ImageView or, when rasterization
 * is supported, as a pooled ImageDrawable that the container draws. Attribute parsers fill the
 * node's state before layout: network URL, local image, extra asset, error image and its styling,
 * scale mode, tint, gif flag and the widthFix/heightFix flags. onBeforeLayout and onMeasure turn
 * that state into flex sizes. getView, onViewReused and getContent then resolve an Env and start a
 * load through ImageLoader with a loadParams map built from the template node plus the final size.
 * Load callbacks position the drawable, fall back to local or error images, record sizes for the
 * aspect-fix modes and fire the onLoad, onError and on-complete events.
 */
package com.lorrezo.android.mist.flex.node.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.lorrezo.android.mist.api.Config;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.core.expression.ExpressionUtils;
import com.lorrezo.android.mist.delegate.ImageViewDelegate;
import com.lorrezo.android.mist.delegate.ViewDelegate;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.flex.event.NodeEvent;
import com.lorrezo.android.mist.flex.event.TemplateEventObject;
import com.lorrezo.android.mist.flex.node.AttributeParser;
import com.lorrezo.android.mist.flex.node.AttributeParserProvider;
import com.lorrezo.android.mist.flex.node.DisplayFlexNode;
import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.node.FlexDimension;
import com.lorrezo.android.mist.flex.node.IContent;
import com.lorrezo.android.mist.flex.node.RasterizeSupport;
import com.lorrezo.android.mist.flex.node.container.BaseContainer;
import com.lorrezo.android.mist.flex.node.pool.ComponentPools;
import com.lorrezo.android.mist.flex.node.pool.ImageComponent;
import com.lorrezo.android.mist.flex.template.TemplateObject;
import com.lorrezo.android.mist.module.MistResourceModule;
import com.lorrezo.android.mist.util.FlexParseUtil;
import com.lorrezo.android.mist.util.ImageLoader;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DisplayImageNode extends DisplayNode implements DisplayFlexNode.IMeasure, IContent{
    /**
     * Network image address, set by ImageUrlParser through the resource module; when empty, no
     * network load is started and the extra asset may be used instead.
     */
    private String imageUrl;
    /**
     * Local image parsed by LocalImageInfo.parser; onMeasure caches its loaded drawable in
     * image.drawable so later measures skip the load.
     */
    private LocalImageInfo image;
    /**
     * Asset set only through the "image-extra" key; getView uses it only while imageUrl is empty.
     */
    private LocalImageInfo imageExtra;
    /**
     * Fallback image that onFailure loads when a load fails and the local-image branch does not
     * apply.
     */
    private LocalImageInfo errorImage;
    /**
     * The three error fields are set by ErrorImageParser and applied only when an error image is
     * shown; a null color or scale type leaves the view's current value in place.
     */
    public Integer errorBackgroundColor = null;
    public int errorMatrixCode = 0;
    public ScaleType errorScaleType = null;
    /**
     * FIT_XY until a "mode" or "content-mode" attribute changes it; MATRIX means matrixCode
     * decides where applyMatrix translates the drawable.
     */
    private ScaleType scaleType = ScaleType.FIT_XY;
    /**
     * Set only by AppxScaleParser and both cleared by applyAspectRatio, so the aspect fix is
     * applied at most once per parse.
     */
    private boolean widthFix = false;
    private boolean heightFix = false;
    /**
     * One map reused by every load of this node and never cleared, so keys merged from earlier
     * calls stay; width, height and gifEnable are written after the template entries and therefore
     * win over template keys of the same name.
     */
    private Map<String, Object> loadParams = new HashMap<String, Object>();
    /**
     * Stays 0 unless the scale type is MATRIX; applyMatrix leaves the identity matrix for 0.
     */
    private int matrixCode = 0;
    public boolean gifEnable = true;

    /** 内联图片在加载完成后的实际宽度（可被其它模块引用） */
    public int actualWidth;
    /** 内联图片在加载完成后的实际高度（可被其它模块引用） */
    public int actualHeight;
    /**
     * Stored by the failure callbacks before onError fires, so createEventDetail can read it into
     * "errMsg".
     */
    private String errorMessage;
    /**
     * Intrinsic size of the last successful load, or -1 for both when the callback got no
     * drawable; reported in the onLoad event detail.
     */
    private int loadedWidth;
    private int loadedHeight;
    /**
     * Null means no tint; getView and onViewReused then apply color filter 0.
     */
    private Integer tintColor;

    public DisplayImageNode(MistContext context) {
        super(context,true);
        // Registers this node as the flex node's measure implementation, so layout calls onMeasure
        // and onBaseline here.
        mFlexNode.setMeasureImpl(this);
    }

    @Override
    protected AttributeParser getExtendsAttributeParser(String attrName) {
        // Looks up the name in the static map below and returns null for names it does not hold.
        return extendsAttributeParsers.get(attrName);
    }

    /**
     * Maps the event attributes to the shared node event parser and four image attributes to their
     * parsers; "mode" goes to AppxScaleParser, while "content-mode" is handled by
     * IMAGE_SCALE_PARSER through the style provider.
     */
    private static HashMap<String, AttributeParser<? extends DisplayNode>> extendsAttributeParsers = new HashMap<String, AttributeParser<? extends DisplayNode>>() {{
        put(ON_COMPLETE_EVENT, DisplayNode.NODE_EVENT_PARSER);
        put(ON_COMPLETE_ONCE_EVENT, DisplayNode.NODE_EVENT_PARSER);
        put(ON_ERROR_EVENT, DisplayNode.NODE_EVENT_PARSER);
        put(ON_LOAD_EVENT, DisplayNode.NODE_EVENT_PARSER);
        put("src", new ImageUrlParser());
        put("mode", new AppxScaleParser());
        put("download-size",new DownloadSizeParser());
        put("gif-enable",new GifEnableParser());
    }};

    @Override
    public TemplateObject createEventDetail(NodeEvent nodeEvent) {
        TemplateObject eventDetail = new TemplateObject();
        // onLoad reports the loaded size, which is -1 by -1 when the load gave no drawable;
        // onError reports the stored message; any other event gets an empty object.
        if (ON_LOAD_EVENT.equals(nodeEvent.eventName)) {
            eventDetail.put("width", loadedWidth);
            eventDetail.put("height", loadedHeight);
        } else if (ON_ERROR_EVENT.equals(nodeEvent.eventName)) {
            eventDetail.put("errMsg", errorMessage);
        }
        return eventDetail;
    }

    @Override
    public AttributeParserProvider getStyleAttributeParserProvider() {
        return attributeParserProvider;
    }

    @Override
    public Object viewTypeKey() {
        // Every image node returns the same key, so any MistImageView can be reused for any image
        // node.
        return MistImageView.class;
    }

    @Override
    protected View createView(Context context) {
        return new MistImageView(context);
    }

    @Override
    public View getViewWithReuse(Context context, ViewGroup parent, View convertView) {
        // Delegates unchanged; the image-specific work on reuse happens in onViewReused.
        return super.getViewWithReuse(context,parent,convertView);
    }

    @Override
    protected void onViewReused(final Context context, final ViewGroup parent, View view, boolean viewNodeChanged) {
        // Unlike getView, this path sets no local drawable up front and never takes the imageExtra
        // branch; imageUrl and the local name go straight to the loader.
        if(viewNodeChanged){
            ImageView imageView = (ImageView) view;
            setScaleType(imageView);
            imageView.setColorFilter(tintColor != null ? tintColor : 0);
            // The Env is resolved from the local image's bundle and package, with the parent's
            // package as the last fallback.
            final Env resolvedEnv = resolveEnv(image, getMistContext().env, parent.getContext().getPackageName());
            final ViewDelegate viewDelegate = ViewDelegate.from(imageView);
            final MistOnImageDownloadedCallback imageLoadCallback = new MistOnImageDownloadedCallback(imageView, resolvedEnv, viewDelegate);
            LayoutParams layoutParams = imageView.getLayoutParams();
            if(templateNode != null){
                // A reused view with a changed node reloads the image. This path also sets
                // gifEnable and the tint color.
                loadParams.putAll(templateNode);
            }
            // These are LayoutParams values and can be MATCH_PARENT (-1) or WRAP_CONTENT (-2)
            // rather than pixel sizes.
            loadParams.put("width",layoutParams.width);
            loadParams.put("height",layoutParams.height);
            loadParams.put("gifEnable",gifEnable);
            ImageLoader.getInstance().loadImageInternal(resolvedEnv, context.getResources(), viewDelegate, imageUrl,
                    image != null ? image.resName : null, imageLoadCallback, loadParams);
            // Uses whatever drawable the view holds right after the load call; if it has none,
            // applyMatrix returns and the success callback applies the matrix once the image
            // arrives.
            applyScaleMatrix(imageView,layoutParams.width,layoutParams.height,imageView.getDrawable());
        }
    }

    @Override
    public View getView(Context context, ViewGroup parent, View convertView) {
        ImageView imageView = (ImageView) super.getView(context, parent, convertView);
        setScaleType(imageView);
        // 没有外部设置 颜色染色，则设置为透的
        imageView.setColorFilter(tintColor != null ? tintColor : 0);

        // Builds one Env, delegate and callback that every load branch below shares.
        final Env resolvedEnv = resolveEnv(image, getMistContext().env, parent.getContext().getPackageName());
        final ViewDelegate viewDelegate = ViewDelegate.from(imageView);
        final MistOnImageDownloadedCallback imageLoadCallback = new MistOnImageDownloadedCallback(imageView, resolvedEnv, viewDelegate);
        LayoutParams layoutParams = imageView.getLayoutParams();
        // Template entries go in first so the size and gif flag written next override any template
        // keys with the same names.
        if(templateNode != null){
            loadParams.putAll(templateNode);
        }
        loadParams.put("width",layoutParams.width);
        loadParams.put("height",layoutParams.height);
        loadParams.put("gifEnable",gifEnable);

        Resources res = context.getResources();
        // The extra asset is used only when there is no network URL; gif decoding is then forced
        // on regardless of the gifEnable attribute.
        if(!TextUtils.isEmpty(imageExtra != null ? imageExtra.resName : null) && TextUtils.isEmpty(imageUrl)){
            loadParams.put("gifEnable",true);
            if(imageExtra.isAsset){
                ImageLoader.getInstance().loadImageInternal(resolvedEnv, res, viewDelegate,
                        "asset://" + imageExtra.resName, null, imageLoadCallback,loadParams );
            }else{
                String tmpResName = imageExtra.resName.endsWith(".gif")
                        ? imageExtra.resName.substring(0,imageExtra.resName.length()-4) : imageExtra.resName;
                ImageLoader.getInstance().loadImageInternal(resolvedEnv, res, viewDelegate,
                        "res://" + tmpResName, null, imageLoadCallback,loadParams );
            }
        }else {
            // 图片处理，如果存在本地名，则先加载本地图片
            if (!TextUtils.isEmpty(image != null ? image.resName : null)) {
                // Loads the local image synchronously so it shows at once, before the asynchronous
                // loader call below runs.
                Drawable drawable = ImageLoader.loadLocalImage(resolvedEnv, viewDelegate, res, image.resName, false,false);
                if(drawable != null && viewDelegate != null){
                    if (viewDelegate instanceof ImageViewDelegate) {
                        ((ImageViewDelegate) viewDelegate).setImageDrawable(drawable);

                        // Marks the view as showing a local image; the success callback later
                        // rebinds it as NETWORK.
                        ImageInfoHost host =  viewDelegate.getTarget(ImageInfoHost.class);
                        if(host != null) {
                            host.bindImageInfo(new ImageInfo(ImageInfo.Type.LOCAL, image.resName));
                        }
                    } else {
                        // Delegates that are not image delegates get the local image as a
                        // background instead.
                        viewDelegate.setBackgroundDrawable(drawable);
                    }
                }
            }else if(!TextUtils.isEmpty(imageUrl)){
                // With only a URL, the old drawable is cleared so a reused view does not show the
                // previous image while the new one loads.
                imageView.setImageDrawable(null);
            }
            // The loader gets both the URL and the local name, so a node with only a local image
            // still goes through the loader and its callbacks.
            if(!TextUtils.isEmpty(imageUrl) || (image != null && !TextUtils.isEmpty(image.resName) ) ) {
                String url = imageUrl;
                ImageLoader.getInstance().loadImageInternal(resolvedEnv, res, viewDelegate, url, image != null ? image.resName : null, imageLoadCallback, loadParams);
            }
        }
        // Positions whichever drawable is set now; with MATRIX mode and no drawable yet, the
        // callback handles it later.
        applyScaleMatrix(imageView,layoutParams.width,layoutParams.height,imageView.getDrawable());
        return imageView;
    }


    public Integer getTintColor(){
        return  this.tintColor;
    }

    /**
     * Applies only in AppX contexts and writes a "download-scale" value into the template node's
     * "style" object, creating the node and that object when missing; getView and getContent later
     * merge the template node into loadParams, so the loader sees it.
     */
    static class DownloadSizeParser implements AttributeParser<DisplayImageNode> {

        @Override
        public void parse(String attrName, Object data, DisplayImageNode obj) {
            if(!obj.getMistContext().isAppX())
                return;
            if(obj.getTemplateNode() == null){
                obj.templateNode = new TemplateObject();
            }
            TemplateObject styleObject = (TemplateObject)obj.getTemplateNode().getValueAt("style");
            if(styleObject == null){
                styleObject = new TemplateObject();
                obj.getTemplateNode().put("style",styleObject);
            }
            if(data instanceof String){
                // "original" becomes scale 0; a percent string such as "50%" has the number before
                // the sign parsed and divided by 100, giving 0.5; other strings add nothing.
                if("original".equals(data)){
                    styleObject.put("download-scale",0);
                } else {
                    String str = (String)data;
                    if(str.endsWith("%")){
                        float percent = FlexParseUtil.parseNumber(str.substring(0,str.length()-1),100f) / 100f ;
                        styleObject.put("download-scale", percent);
                    }
                }
            }
        }
    }

    /**
     * Parses the gif-enable attribute; a true value switches the node's view class to the gif view
     * and turns rasterize off, and a false value only clears gifEnable.
     */
    static class GifEnableParser implements AttributeParser<DisplayImageNode> {

        static Class<?> sGifImageViewClazz;

        @Override
        public void parse(String attrName, Object data, DisplayImageNode obj) {
            boolean gifEn= ExpressionUtils.booleanResult(data);
            if(gifEn){
                // The class is looked up by name once and cached in a static field shared by all
                // nodes; a failed lookup is logged.
                if(null == sGifImageViewClazz) {
                    try {
                        sGifImageViewClazz = Class.forName("com.lorrezo.android.mist.view.MistGifImageView");
                    } catch (ClassNotFoundException e) {
                        KbdLog.e("error occur while load class for MistGifImageView.",e);
                    }
                }
                obj.viewClass = sGifImageViewClazz;
                obj.rasterize = false;
                obj.gifEnable = true;
            }else{
                obj.gifEnable = false;
            }
        }
    }

    /**
     * Clones the context Env so per-image overrides never change the shared one. The bundle is
     * replaced only when the image names a different, non-empty bundle, while the package is
     * always taken from the image info and then falls back to the context Env's package and
     * finally to pkgName when still empty.
     */
    private Env resolveEnv(LocalImageInfo pathInfo, Env env, String pkgName) {
        Env resolvedEnv = env.clone();
        if(pathInfo != null){
            if(!TextUtils.isEmpty(pathInfo.bundleName)
                    && !TextUtils.equals(env.bundleName, pathInfo.bundleName)){
                resolvedEnv.bundleName = pathInfo.bundleName;
            }
            resolvedEnv.packageName = pathInfo.packageName;
        }
        if(TextUtils.isEmpty(resolvedEnv.packageName)){
            resolvedEnv.packageName = env.packageName;
            if(TextUtils.isEmpty(resolvedEnv.packageName)){
                resolvedEnv.packageName = pkgName;
            }
        }
        return resolvedEnv;
    }

    private void applyScaleMatrix(final ImageView imageView, final int w,
                                  final int h, final Drawable drawable) {
        // Uses the node's own mode; onFailure calls applyMatrix directly with the error mode and
        // code instead.
        applyMatrix(imageView,w,h,drawable,scaleType,matrixCode);
    }

    /**
     * 根据定义的 ContentMode 调整图片显示的位置。
     */
    private void applyMatrix(final ImageView imageView, final int w, final int h
            ,final Drawable drawable,ScaleType scaleType,int matrixCode){
        // Does nothing without a drawable or outside MATRIX mode, so other scale types keep the
        // ImageView's own placement.
        if (drawable == null)
            return;
        if (scaleType == ScaleType.MATRIX) {
            Matrix matrix = new Matrix();
            // Each code translates the drawable's intrinsic size inside the w by h box with
            // integer math: for TOP with w 200 and intrinsic width 80 the x offset is 100 - 40 =
            // 60; an unmatched code, such as 0, leaves the identity matrix.
            switch (matrixCode) {
            case TOP:
                matrix.setTranslate(w / 2 - drawable.getIntrinsicWidth() / 2, 0);
                break;
            case TOP_LEFT:
                matrix.setTranslate(0, 0);
                break;
            case TOP_RIGHT:
                matrix.setTranslate(w - drawable.getIntrinsicWidth(), 0);
                break;
            case RIGHT:
                matrix.setTranslate(w - drawable.getIntrinsicWidth(), h / 2 - drawable.getIntrinsicHeight() / 2);
                break;
            case BOTTOM_RIGHT:
                matrix.setTranslate(w - drawable.getIntrinsicWidth(), h - drawable.getIntrinsicHeight());
                break;
            case BOTTOM:
                matrix.setTranslate(w / 2 - drawable.getIntrinsicWidth() / 2, h - drawable.getIntrinsicHeight());
                break;
            case BOTTOM_LEFT:
                matrix.setTranslate(0, h - drawable.getIntrinsicHeight());
                break;
            case LEFT:
                matrix.setTranslate(0, h / 2 - drawable.getIntrinsicHeight() / 2);
                break;
            }
            imageView.setImageMatrix(matrix);
        }
    }

    protected void setScaleType(ImageView imageView) {
        // Protected so subclasses can change how the node's scale type reaches the view.
        imageView.setScaleType(scaleType);
    }

    private void notifyImageComplete(final ImageView imageView, final String url, final Drawable drawable) {
        // Returns unless an on-complete handler is registered, so actualWidth and actualHeight are
        // only updated when such a handler exists.
        if(null == eventObjects || !eventObjects.containsKey(ON_COMPLETE_EVENT)) {
            return;
        }

        int width = 0;
        int height = 0;
        // Without a drawable the reported size is 0 by 0, unlike the -1 values kept in loadedWidth
        // and loadedHeight.
        if (drawable != null) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }

        actualWidth = width;
        actualHeight = height;

        KbdLog.d("Mist.Event.onComplete >>> " + "url:" + url + " width:" + width + " height:" + height);
        final TemplateEventObject eventObject = eventObjects.get(ON_COMPLETE_EVENT);
        if (eventObject != null && eventObject.getExpressionContext() != null) {
            final int finalWidth = width;
            final int finalHeight = height;
            // The event is posted to the UI handler with a 10 ms delay and carries width and
            // height as stack variables for the handler's expressions.
            getMistContext().getUiHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NodeEvent.Builder builder = NodeEvent.builder(getMistContext())
                            .setExpressionContext(eventObject.getExpressionContext())
                            .setNode(DisplayImageNode.this).setEventObject(eventObject.eventObject);
                    // The raster path passes a null view, so the event is then built without a
                    // view.
                    if (imageView != null){
                        builder.setView(imageView);
                    }
                    NodeEvent event = builder.create(ON_COMPLETE_EVENT)
                            .appendStackVariables(new HashMap<String, Object>(){{
                                put("width", finalWidth);
                                put("height", finalHeight);
                            }});
                    event.invoke(imageView);
                }
            }, 10l);
        }
    }

    private boolean isAspectFixPending(){
        // True only while a URL is set and a fix flag is on whose driving dimension is defined:
        // width for widthFix, height for heightFix.
        return !TextUtils.isEmpty(this.imageUrl) && ((this.widthFix && !this.mFlexNode.size[0].isUndefined()) || (this.heightFix && !this.mFlexNode.size[1].isUndefined()));
    }

    private void applyAspectRatio(float aspectRatio){
        // With widthFix the height is derived as width / ratio, so width 300 and a 600x400 image
        // (ratio 1.5) give height 200; otherwise the width is height * ratio, so height 100 gives
        // 150.
        if(this.widthFix && !this.mFlexNode.size[0].isUndefined()){
            this.mFlexNode.size[1].type = 1;
            this.mFlexNode.size[1].value = this.mFlexNode.size[0].value / aspectRatio;
        }else{
            this.mFlexNode.size[0].type = 1;
            this.mFlexNode.size[0].value = this.mFlexNode.size[1].value * aspectRatio;
        }
        // Clearing both flags ends the pending state, so later layouts and callbacks skip the
        // aspect fix.
        this.widthFix = false;
        this.heightFix = false;
        updateFlexNode();
    }

    @Override
    public void onBeforeLayout(ViewPortParam viewPortParam) {
        super.onBeforeLayout(viewPortParam);
        // Sizes are looked up in order: the item's per-URL size cache, filled by the load
        // callbacks, then the loader's own cache info; only when neither knows the image are
        // placeholder zero sizes set.
        if(isAspectFixPending()){
            if(getMistContext().item.getUrlImageSizeCache().get(this.imageUrl) != null){
                int[] size = getMistContext().item.getUrlImageSizeCache().get(this.imageUrl);
                // The cached array holds width at index 0 and height at index 1.
                applyAspectRatio((float)size[0] / size[1]);
            }else {
                Map cacheInfo = ImageLoader.getInstance().getImageCacheInfo(this.imageUrl);
                if(cacheInfo != null && cacheInfo.get("width") != null && cacheInfo.get("height") != null){
                    applyAspectRatio((float)((Integer) cacheInfo.get("width")).intValue() / ((Integer) cacheInfo.get("height")).intValue());
                }else{
                    // Until the image size is known the node is laid out with zero dimensions; the
                    // success callback then stores the size and posts a state update, and the next
                    // layout finds it in the cache.
                    if((widthFix && mFlexNode.size[0].type == 2)
                            || (heightFix && mFlexNode.size[1].type == 2)){
                        mFlexNode.size[0].type = 1;
                        mFlexNode.size[0].value = 0;
                        mFlexNode.size[1].type = 1;
                        mFlexNode.size[1].value = 0;
                        updateFlexNode();
                    }else if(widthFix && mFlexNode.size[1].type != 1){
                        mFlexNode.size[1].type = 1;
                        mFlexNode.size[1].value = 0;
                        updateFlexNode();
                    }else if(heightFix && mFlexNode.size[0].type != 1){
                        mFlexNode.size[0].type = 1;
                        mFlexNode.size[0].value = 0;
                        updateFlexNode();
                    }
                }
            }
        }
    }

    @Override
    public float[] onMeasure(float width, float height) {
        // Only a local image gives a content size, in intrinsic pixels divided by density, so 96
        // px at density 3 measures 32; network-only nodes measure 0 by 0 and rely on styles or the
        // aspect fix.
        if(image != null){
            if(image.drawable != null){
                return new float[]{image.drawable.getIntrinsicWidth()/density, image.drawable.getIntrinsicHeight()/density};
            }else{
                // The resource provider is fetched from the global config on first need; the local
                // load is tried only when a provider exists.
                if (imageProvider == null) {
                    imageProvider = MistCore.getInstance().getConfig().getResProvider();
                }
                if(imageProvider != null) {
                    Drawable drawable = ImageLoader.loadLocalImage(resolveEnv(image, getMistContext().env, getMistContext().context.getPackageName()),
                            null, image.resName, false,false);
                    if(drawable != null){
                        // Caching the drawable keeps repeated measure passes from loading the file
                        // again.
                        image.drawable = drawable;
                        return new float[]{image.drawable.getIntrinsicWidth()/density, image.drawable.getIntrinsicHeight()/density};
                    }
                }
            }
        }
        return new float[]{0,0};
    }

    /**
     * Holds the view, Env and delegate weakly, so a pending download does not keep a discarded
     * view alive; the callbacks return early or skip steps when a reference has been cleared.
     */
    public class MistOnImageDownloadedCallback implements ImageLoader.OnImageDownloadedCallback{
        WeakReference<ImageView> imageViewRef;
        WeakReference<Env> envRef;
        WeakReference<ViewDelegate> viewDelegateWeakRef;

        public MistOnImageDownloadedCallback(ImageView imageView,Env env,ViewDelegate viewDelegate){
            this.imageViewRef = new WeakReference<>(imageView);
            this.envRef = new WeakReference<>(env);
            this.viewDelegateWeakRef = new WeakReference<>(viewDelegate);
        }

        @Override
        public boolean onSuccess(final String url, final Drawable drawable) {
            // While the aspect fix is pending, the callback only records the image size once per
            // URL and posts a state update whose token is System.nanoTime(), so each post differs
            // and causes a new layout that reads the cache; nothing else in this callback runs
            // then.
            if(isAspectFixPending()){
                if(getMistContext().item.getUrlImageSizeCache().get(DisplayImageNode.this.imageUrl) == null){
                    getMistContext().item.getUrlImageSizeCache().put(DisplayImageNode.this.imageUrl,new int[]{drawable == null? 0 : drawable.getIntrinsicWidth(),
                            drawable == null ? 0 : drawable.getIntrinsicHeight()});
                    getMistContext().item.postUpdateState(new HashMap<String, Object>() {{
                        put("token", System.nanoTime());
                    }});
                }
                return true;
            }
            boolean ret = false;
            final WeakReference<ImageView> ivr = imageViewRef;
            ImageView imv = null;
            if(ivr != null && ivr.get() != null) {
                imv = ivr.get();
                // Uses the view's current measured size here, not the LayoutParams sizes used in
                // getView.
                applyScaleMatrix(imv, imv.getWidth(), imv.getHeight(), drawable);
                if(imv instanceof ImageInfoHost) {
                    ((ImageInfoHost) imv).bindImageInfo(new ImageInfo(ImageInfo.Type.NETWORK, url));
                }
                // An error image alone does not cause an event, because notifyImageComplete itself
                // returns unless an on-complete handler is registered.
                boolean hasFallbackImage = DisplayImageNode.this.errorImage != null;
                if (hasFallbackImage || (DisplayImageNode.this.eventObjects != null
                        && DisplayImageNode.this.eventObjects.containsKey(ON_COMPLETE_EVENT))) {
                    notifyImageComplete(imv, url, drawable);
                }

                // Loaded size is recorded before onLoad fires, since createEventDetail reads it
                // for the event detail.
                if (drawable != null) {
                    loadedWidth = drawable.getIntrinsicWidth();
                    loadedHeight = drawable.getIntrinsicHeight();
                } else {
                    loadedWidth = -1;
                    loadedHeight = -1;
                }

                triggerTemplateEvent(imv, ON_LOAD_EVENT, null);
            }
            // Stays false on this path; the aspect-fix branch above returns true.
            return ret;
        }

        @Override
        public boolean onFailure(String url, final String message, final Throwable e) {
            boolean ret = true;
            // A local image with no URL means the failed load was the local one, so it is loaded
            // again through the delegate.
            if (DisplayImageNode.this.image != null && TextUtils.isEmpty(DisplayImageNode.this.imageUrl)) {
                if(this.envRef != null && this.envRef.get()!= null && this.viewDelegateWeakRef != null && this.viewDelegateWeakRef.get() != null) {
                    final Drawable drawable = ImageLoader.loadLocalImage(this.envRef.get(), this.viewDelegateWeakRef.get(), image.resName, false, true);
                    ViewDelegate viewDelegate = this.viewDelegateWeakRef.get();
                    if (viewDelegate instanceof ImageViewDelegate) {
                        ((ImageViewDelegate)viewDelegate).setImageDrawable(drawable);
                    }
                }
            } else if (errorImage != null) {
                // Otherwise the error image is shown, with its own Env because its bundle and
                // package may differ from the main image.
                if(this.imageViewRef != null && this.imageViewRef.get()!= null && this.viewDelegateWeakRef != null && this.viewDelegateWeakRef.get() != null) {
                    final Drawable drawable = ImageLoader.loadLocalImage(resolveEnv(errorImage, getMistContext().env, getMistContext().context.getPackageName()),
                            this.viewDelegateWeakRef.get(), errorImage.resName, false, true);
                    ViewDelegate viewDelegate = this.viewDelegateWeakRef.get();
                    if (viewDelegate instanceof ImageViewDelegate) {
                        ImageViewDelegate imageViewDelegate = (ImageViewDelegate)viewDelegate;
                        imageViewDelegate.setImageDrawable(drawable);
                        ImageInfoHost host =  imageViewDelegate.getTarget(ImageInfoHost.class);
                        if(host != null) {
                            host.bindImageInfo(new ImageInfo(ImageInfo.Type.FALLBACK, errorImage.resName));
                        }
                        if (errorBackgroundColor != null) {
                            imageViewDelegate.setBackgroundColor(errorBackgroundColor);
                        }
                        if (errorScaleType != null) {
                            ImageView imageView = imageViewDelegate.getTarget(ImageView.class);
                            imageView.setScaleType(errorScaleType);
                            // Matrix placement for the error image uses the LayoutParams size and
                            // the error matrix code rather than the node's.
                            if (errorScaleType == ScaleType.MATRIX) {
                                LayoutParams layoutParams = imageView.getLayoutParams();
                                applyMatrix(imageView, layoutParams.width, layoutParams.height, drawable, errorScaleType, errorMatrixCode);
                            }
                        }
                    }
                }
            }

            // Stored before the event fires so the onError detail carries this message; the event
            // itself fires only while the view is still alive.
            errorMessage = message;
            if(this.imageViewRef != null && this.imageViewRef.get()!= null) {
                triggerTemplateEvent(this.imageViewRef.get(), ON_ERROR_EVENT, null);
            }
            return ret;
        }
    }

    @Override
    public Object getContentWithViewReuse(Context context, BaseContainer parent, Object prevContent) {
        // Without raster support a previous View is reused through getViewWithReuse, and any other
        // previous content is returned unchanged; with raster support new content is always built.
        if (!RasterizeSupport.isSupport(this)) {
            return (prevContent instanceof View) ? getViewWithReuse(context, parent, (View) prevContent) : prevContent;
        } else {
            return getContent(context, parent);
        }
    }

    @Override
    public Object getContent(Context context, final BaseContainer parent) {
        // Falls back to a fresh ImageView when rasterizing is not supported for this node.
        if (!RasterizeSupport.isSupport(this)) {
            return getView(context, parent, null);
        }
        // Drawables come from the component pool when one is free, so every property below is set
        // again to overwrite a pooled drawable's old state.
        ImageDrawable imageDrawable = (ImageDrawable) ComponentPools.acquire(context, ImageComponent.get());
        if (imageDrawable == null)
            imageDrawable = new ImageDrawable();
        imageDrawable.setBackgroundColor(backgroundColor);
        imageDrawable.setBackgroundDrawable(this.backgroundDrawable);
        // Alpha is scaled to 0..255 and floored, so 0.5 gives 127.
        int visualAlpha = (int) Math.floor(255 * this.alpha);
        imageDrawable.setAlpha(visualAlpha);
        RectF contentRect = readNodeBoundsF(layoutResult);
        Resources res = context.getResources();
        imageDrawable.init(contentRect, matrixCode, scaleType, res);
        imageDrawable.setErrorBackgroundColor(errorBackgroundColor);
        imageDrawable.setErrorContentMode(errorScaleType, errorMatrixCode);

        final Env resolvedEnv = resolveEnv(image, getMistContext().env, parent.getContext().getPackageName());
        final Env resolvedErrEnv = resolveEnv(errorImage, getMistContext().env, parent.getContext().getPackageName());

        // Mirrors the view callback for the raster path: the same aspect-fix size recording, but
        // it returns false there and true otherwise, and events fire against the parent container.
        ImageDrawable.ImageLoadFinish callback = new ImageDrawable.ImageLoadFinish() {
            @Override
            public boolean onSuccess(final String url, final Drawable drawable) {
                if(DisplayImageNode.this.isAspectFixPending()){
                    if(getMistContext().item.getUrlImageSizeCache().get(DisplayImageNode.this.imageUrl) == null){
                        getMistContext().item.getUrlImageSizeCache().put(DisplayImageNode.this.imageUrl,new int[]{drawable == null? 0 : drawable.getIntrinsicWidth(),
                                drawable == null ? 0 : drawable.getIntrinsicHeight()});
                        getMistContext().item.postUpdateState(new HashMap<String, Object>() {{
                            put("token", System.nanoTime());
                        }});
                    }
                    return false;
                }
                // Here loadedWidth, loadedHeight and onLoad are only updated when an on-complete
                // handler is registered.
                if(DisplayImageNode.this.eventObjects != null && DisplayImageNode.this.eventObjects.containsKey(ON_COMPLETE_EVENT)) {
                    notifyImageComplete(null,url,drawable);

                    if (drawable != null) {
                        loadedWidth = drawable.getIntrinsicWidth();
                        loadedHeight = drawable.getIntrinsicHeight();
                    } else {
                        loadedWidth = -1;
                        loadedHeight = -1;
                    }

                    triggerTemplateEvent(parent, ON_LOAD_EVENT, null);
                }
                return true;
            }

            @Override
            public void onFail(String message) {
                // Returns before storing the message when the node has no events at all.
                if (DisplayImageNode.this.eventObjects == null) {
                    return;
                }

                errorMessage = message;
                triggerTemplateEvent(parent, ON_ERROR_EVENT, null);
            }
        };
        if(templateNode != null){
            loadParams.putAll(templateNode);
        }
        // Sizes come from the layout rectangle as floats, not from LayoutParams as in the view
        // paths.
        loadParams.put("width",contentRect.width());
        loadParams.put("height",contentRect.height());
        loadParams.put("gifEnable",gifEnable);

        // Clearing first keeps a pooled drawable from carrying a previous node's border; a border
        // is then set only when a border width, corner radius or border style exists.
        imageDrawable.clearBorder();
        if(mFlexNode != null && (FlexDimension.anyNotZero(mFlexNode.border) || cornerRadius != null || borderStyle != null)){
            imageDrawable.setBorderInfo(this.createBorderWidth(),this.borderColor,this.hasBorderColor,this.borderStyle,this.createRadius(this.cornerRadius,contentRect.width(),contentRect.height()),
                    getMistContext().isAppX());
        }
        // Main and error images are passed together with their own resolved Envs, so the drawable
        // can fall back to the error image itself.
        imageDrawable.loadImage(resolvedEnv, res, imageUrl, new ImageDrawable.Image(resolvedEnv,image),
                new ImageDrawable.Image(resolvedErrEnv,errorImage), callback, loadParams);
        return imageDrawable;
    }

    @Override
    public AttributeParser getAttributeParser(int id) {
        // Numeric attribute ids map to shared parsers; ids 72 and 73 both use the node event
        // parser, and getEventNameByKey and isOnceEventByKey give their event names and once-only
        // behavior.
        switch (id) {
            case 68:
                return IMAGE_PARSER;
            case 69:
                return IMAGE_URL_PARSER;
            case 70:
                return ERROR_IMAGE_URL_PARSER;
            case 71:
                return IMAGE_SCALE_PARSER;
            case 72:
                return NODE_EVENT_PARSER;
            case 73:
                return NODE_EVENT_PARSER;
            default:
                return null;
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public LocalImageInfo getImage() {
        return image;
    }

    public LocalImageInfo getImageExtra() {
        return imageExtra;
    }

    public LocalImageInfo getErrorImage() {
        return errorImage;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Each call replaces its target: the "image-extra" key builds an asset entry with the raw
     * value as its name, and any other key parses the value as a local image.
     */
    static class ImageParser implements AttributeParser<DisplayImageNode> {
        @Override
        public void parse(String key,Object value, DisplayImageNode node) {
            if("image-extra".equals(key)){
                LocalImageInfo asset = new LocalImageInfo();
                asset.isAsset = true;
                asset.resName = String.valueOf(value);
                node.imageExtra = asset;
                return;
            }
            node.image = LocalImageInfo.parser(String.valueOf(value));
        }
    }

    static class ErrorImageParser implements AttributeParser<DisplayImageNode> {
        @Override
        public void parse(String key,Object value, DisplayImageNode node) {
            // Unknown keys are ignored; each key updates only its own error field.
            switch (key) {
                case "error-image":
                    LocalImageInfo image = LocalImageInfo.parser(String.valueOf(value));
                    node.errorImage = image;
                    break;
                case "error-background-color":
                    // Numbers are used as a color directly; other values go through the HTML color
                    // parser, whose rules depend on whether the context is AppX.
                    if (value instanceof Number) {
                        node.errorBackgroundColor = ((Number) value).intValue();
                    } else {
                        node.errorBackgroundColor = FlexParseUtil.getHtmlColor((String) value,node.getMistContext().isAppX());
                    }
                    break;
                case "error-content-mode":
                    ContentMode contentMode = parseContentMode(value);
                    node.errorMatrixCode = contentMode.matrixCode;
                    node.errorScaleType = contentMode.scaleType;
                    break;
            }
        }
    }

    static class ImageUrlParser implements AttributeParser<DisplayImageNode> {
        @Override
        public void parse(String key,Object value, DisplayImageNode node) {
            // The URL is passed through the resource module; with no module registered, imageUrl
            // keeps its previous value.
            MistResourceModule resModule = node.getMistContext().getModuleRegistry().getModule(MistResourceModule.class);
            if(resModule != null) {
                node.imageUrl = resModule.resolveImageUrl(String.valueOf(value));
            }
        }
    }

    /**
     * Either a plain scale type with matrix code 0, or a matrix code that forces MATRIX.
     */
    private static class ContentMode{
        ScaleType scaleType;
        int matrixCode = 0;

        ContentMode(ScaleType scaleType){
            this.scaleType = scaleType;
        }

        ContentMode(int matrixCode){
            this.scaleType = ScaleType.MATRIX;
            this.matrixCode = matrixCode;
        }
    }

    private static ContentMode parseContentMode(Object data){
        // Numeric and string modes map to the same set of results, and any unknown or other-typed
        // value gives FIT_XY; for example "top-left" gives MATRIX with TOP_LEFT.
        if (data  instanceof Number) {
            switch (((Number) data ).intValue()) {
                case 517:
                    return new ContentMode(ScaleType.FIT_XY);
                case 518:
                    return new ContentMode(ScaleType.FIT_CENTER);
                case 519:
                    return new ContentMode(ScaleType.CENTER_CROP);
                case 502:
                    return new ContentMode(ScaleType.CENTER);
                case 520:
                    return new ContentMode(TOP);
                case 521:
                    return new ContentMode(BOTTOM);
                case 522:
                    return new ContentMode(LEFT);
                case 523:
                    return new ContentMode(RIGHT);
                case 524:
                    return new ContentMode(TOP_LEFT);
                case 525:
                    return new ContentMode(TOP_RIGHT);
                case 526:
                    return new ContentMode(BOTTOM_LEFT);
                case 527:
                    return new ContentMode(BOTTOM_RIGHT);
                default:
                    return new ContentMode(ScaleType.FIT_XY);
            }
        }else if(data instanceof String){
            String modeStr = (String)data;
            switch (modeStr) {
                case "scale-to-fill":
                    return new ContentMode(ScaleType.FIT_XY);
                case "scale-aspect-fit":
                    return new ContentMode(ScaleType.FIT_CENTER);
                case "scale-aspect-fill":
                    return new ContentMode(ScaleType.CENTER_CROP);
                case "center":
                    return new ContentMode(ScaleType.CENTER);
                case "top":
                    return new ContentMode(TOP);
                case "bottom":
                    return new ContentMode(BOTTOM);
                case "left":
                    return new ContentMode(LEFT);
                case "right":
                    return new ContentMode(RIGHT);
                case "top-left":
                    return new ContentMode(TOP_LEFT);
                case "top-right":
                    return new ContentMode(TOP_RIGHT);
                case "bottom-left":
                    return new ContentMode(BOTTOM_LEFT);
                case "bottom-right":
                    return new ContentMode(BOTTOM_RIGHT);
                default:
                    return new ContentMode(ScaleType.FIT_XY);
            }
        }
        return new ContentMode(ScaleType.FIT_XY);
    }

    static class ImageScaleParser implements AttributeParser<DisplayImageNode> {
        @Override
        public void parse(String key,Object value, DisplayImageNode node) {
            // Writes both fields, so switching from a matrix mode to a plain one resets matrixCode
            // to 0.
            ContentMode contentMode = parseContentMode(value);
            node.scaleType = contentMode.scaleType;
            node.matrixCode = contentMode.matrixCode;
        }
    }

    @Override
    public String getEventNameByKey(int key) {
        // Only keys 72 and 73 have event names here; all other keys give null.
        if (key == 72) {
            return ON_COMPLETE_EVENT;
        }
        if (key == 73) {
            return ON_COMPLETE_ONCE_EVENT;
        }
        return null;
    }

    @Override
    public boolean isOnceEventByKey(int key) {
        // Only key 73 is a once-only event, matching on-complete-once.
        return key == 73;
    }

    // TOP
    static final int TOP = 16;

    // BOTTOM
    static final int BOTTOM = 17;

    // LEFT
    static final int LEFT = 4096;

    // RIGHT
    static final int RIGHT = 4352;
    // TOP_LEFT
    static final int TOP_LEFT = 4112;
    // TOP_RIGHT
    static final int TOP_RIGHT = 4368;
    // BOTTOM_LEFT
    static final int BOTTOM_LEFT = 4113;
    // BOTTOM_RIGHT
    static final int BOTTOM_RIGHT = 4369;

    /**
     * Handles the "mode" attribute. Each parse resets matrixCode and both fix flags first, so a
     * previous mode never lingers; unknown values give CENTER_INSIDE, unlike parseContentMode's
     * FIT_XY default.
     */
    static class AppxScaleParser implements AttributeParser<DisplayImageNode> {
        final static String[] MATRIX_NAME = new String[]{"top left","top","top right","right","bottom right","bottom","bottom left","left"};
        /**
         * Parallel to MATRIX_NAME: the name at index i maps to the code at index i.
         */
        final static int[] MATRIX_CODES = new int[]{TOP_LEFT,TOP,TOP_RIGHT,RIGHT,BOTTOM_RIGHT,BOTTOM,BOTTOM_LEFT,LEFT};
        /**
         * Built in the static initializer, which runs after the two arrays above are set because
         * they are declared first.
         */
        final static HashMap<String,Integer> sMatrixCodeMap = new HashMap<String,Integer>(){{
            for(int i=0;i<MATRIX_NAME.length;i++){
                put(MATRIX_NAME[i],MATRIX_CODES[i]);
            }
        }};

        final static HashMap<String,ScaleType> sScaleTypeMap = new HashMap<String,ScaleType>(){{
            put("scaleToFill", ScaleType.FIT_XY);
            put("aspectFit", ScaleType.FIT_CENTER);
            put("aspectFill", ScaleType.CENTER_CROP);
            // The two fix modes display as CENTER_CROP; their real effect is the flag set at the
            // end of parse.
            put("widthFix",ScaleType.CENTER_CROP);
            put("heightFix",ScaleType.CENTER_CROP);
        }};

        @Override
        public void parse(String key, Object value, DisplayImageNode node) {
            node.matrixCode = 0;
            // The lookups take the raw value, so a value that is not a String never matches and
            // gives CENTER_INSIDE.
            if(sScaleTypeMap.containsKey(value)){
                node.scaleType = sScaleTypeMap.get(value);
            }else if(sMatrixCodeMap.containsKey(value)){
                node.scaleType = ScaleType.MATRIX;
                node.matrixCode = sMatrixCodeMap.get(value);
            }else{
                node.scaleType = ScaleType.CENTER_INSIDE;
            }
            node.widthFix = false;
            node.heightFix = false;
            if("widthFix".equals(value)){
                node.widthFix = true;
            }else if("heightFix".equals(value)){
                node.heightFix = true;
            }
        }
    }

    static class TintColorParser implements AttributeParser<DisplayImageNode> {
        @Override
        public void parse(String key, Object value, DisplayImageNode obj) {
            // A string that fails to parse is logged and leaves the previous tint in place.
            if(value instanceof  String){
                try {
                    obj.tintColor = FlexParseUtil.getHtmlColor((String)value);
                } catch (Throwable e) {
                    KbdLog.e("error occur while parse tintColor:" + value, e);
                }
            } else if(value instanceof Number){
                obj.tintColor = ((Number) value).intValue();
            }else {
                // Any other value, including null, sets 0, which the views apply just as they do
                // for no tint.
                obj.tintColor = 0;
            }
        }
    }

    @Override
    public float onBaseline(float width, float height) {
        // Image nodes report baseline 0 to the flex layout.
        return 0;
    }

    /**
     * Parsers keep no state of their own, so one instance of each is shared by all nodes.
     */
    static final ImageParser IMAGE_PARSER = new ImageParser();
    static final ImageUrlParser IMAGE_URL_PARSER = new ImageUrlParser();
    static final ErrorImageParser ERROR_IMAGE_URL_PARSER = new ErrorImageParser();
    static final ImageScaleParser IMAGE_SCALE_PARSER = new ImageScaleParser();
    static final TintColorParser IMAGE_TINT_COLOR_PARSER = new TintColorParser();
    /**
     * on-complete and on-complete-once are node events tied to ids 72 and 73; onLoad and onError
     * are fired through triggerTemplateEvent by the load callbacks.
     */
    private static final String ON_COMPLETE_EVENT = "on-complete";
    private static final String ON_COMPLETE_ONCE_EVENT = "on-complete-once";

    private static final String ON_LOAD_EVENT = "onLoad";
    private static final String ON_ERROR_EVENT = "onError";

    /**
     * Maps style attribute names to parsers. "image" and "image-extra" share ImageParser, which
     * branches on the key, and the three error keys share ErrorImageParser; unknown names give
     * null.
     */
    private static AttributeParserProvider attributeParserProvider = new AttributeParserProvider() {
        @Override
        public AttributeParser getAttributeParser(String attrName) {
            switch (attrName) {
                case "image-url":
                    return IMAGE_URL_PARSER;
                case "image":
                    return IMAGE_PARSER;
                case "image-extra":
                    return IMAGE_PARSER;
                case "error-image":
                case "error-background-color":
                case "error-content-mode":
                    return ERROR_IMAGE_URL_PARSER;
                case "content-mode":
                    return IMAGE_SCALE_PARSER;
                case "tint-color":
                    return IMAGE_TINT_COLOR_PARSER;
            }
            return null;
        }
    };
    /**
     * Filled lazily by onMeasure from the global config and only checked for null before a local
     * measure load.
     */
    Config.ResProvider imageProvider;

}
