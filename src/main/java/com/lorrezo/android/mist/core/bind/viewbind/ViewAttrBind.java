/*
 * Base attribute binder that the view-specific binders extend. onBindData stores the env, notifies
 * the env's bind listener, and then applies visibility, background, click handling and bindData,
 * in that order. It also supplies string, color and pixel readers that turn loosely typed
 * attribute values into typed ones, with empty, null or 0 results on bad input. A click reports
 * monitor data first and then routes the onClick string to the actor, the env, a URL executor, or
 * a script in the loaded template model. Monitor parameters come from the loaded template model if
 * there is one, and otherwise from the actor.
 */
package com.lorrezo.android.mist.core.bind.viewbind;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;

import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.IMistBind;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.api.TemplateContext;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.core.Actor;
import com.lorrezo.android.mist.core.TemplateModelImpl;
import com.lorrezo.android.mist.core.internal.RUtils;
import com.lorrezo.android.mist.delegate.ViewDelegate;
import com.lorrezo.android.mist.util.ImageLoader;
import com.lorrezo.android.mist.util.KbdLog;
import com.lorrezo.android.mist.util.KbdUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewAttrBind implements IAttributesBind {
    /**
     * This is overwritten on every onBindData call, so getPackageName reflects the env of the most
     * recent bind on this instance.
     */
    protected Env mEnv;
    /**
     * These keys are passed to the monitor as positional arguments (cid, sid, p1–p3), so
     * sendBehaviorClick leaves them out of the extra parameters.
     */
    private static final Set<String> reservedKeys = new HashSet<String>(){{
        add("cid");
        add("sid");
        add("p1");
        add("p2");
        add("p3");
    }};
    public String getPackageName(){
        // If no env has been bound yet, or it has no package name, the fixed package name below is
        // returned instead.
        if(mEnv != null && !TextUtils.isEmpty(mEnv.packageName)){
            return mEnv.packageName;
        }
        return "com.alipay.android.phone.discovery.o2ohome";
    }
    @Override
    public void onBindData(Env env, TemplateContext tplCtx, ViewDelegate viewDelegate, Map<String, Object> attributes, Actor actor) {
        // mEnv is assigned before the empty check, so getPackageName uses the new env even when
        // the map is empty.
        this.mEnv = env;
        if (attributes == null || attributes.isEmpty()) {
            return;
        }
        // env is dereferenced here, and tplCtx on the following lines, so both must be non-null
        // whenever the attributes are non-empty.
        if (env.onAttrBindListener != null && viewDelegate.isInstanceOfView()) {
            env.onAttrBindListener.onBind(env.packageName, viewDelegate, attributes, obtainMonitorParams(tplCtx, actor));
        }
        bindVisibility(viewDelegate, attributes);
        bindBackground(env, tplCtx.model, viewDelegate, attributes, actor);
        bindClick(env, tplCtx, viewDelegate, attributes, actor);
        bindTarget(tplCtx.model, viewDelegate, attributes, actor);
    }


    /**
     * A key that maps to null counts as invalid, exactly like a key that is absent.
     */
    public boolean isValidAttribute(String attr, Map<String, Object> attributes) {
        return getAttributeValue(attr, attributes) != null;
    }

    public Object getAttributeValue(String attr, Map<String, Object> attributes) {
        if (attributes.containsKey(attr)) {
            return attributes.get(attr);
        }
        return null;
    }

    /**
     * The result is never null: a missing key or a null value gives "", and any other object gives
     * its toString, so Integer 12 becomes "12". The context parameter is not read.
     */
    public String getStringValue(Context context, String attr, Map<String, Object> attributes) {
        String text = "";
        if (attributes.containsKey(attr)) {
            Object textObj = attributes.get(attr);
            if (textObj != null) {
                text = textObj.toString();
            }
        }
        return text;
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a known color name. Empty
     * or unparsable input gives null, so callers can fall back to another key.
     */
    public Integer getColorValue(Context context, String attr, Map<String, Object> attributes) {
        String colorStr = getStringValue(context, attr, attributes);
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                return Integer.valueOf(Color.parseColor(colorStr));
            } catch (IllegalArgumentException e) {//HTML颜色字符串解析失败
                KbdLog.e("color parse exception: " + colorStr, e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * For example, "12dp" becomes dp2Px(context, 12) and "30" is taken as 30 pixels. "12.5dp" or
     * "12px" throws NumberFormatException, which is an IllegalArgumentException, so it is logged
     * and 0 is returned.
     */
    public int getPixelValue(Context context, String attr, Map<String, Object> attributes) {
        int result = 0;
        String pixelStr = getStringValue(context, attr, attributes);
        if (!TextUtils.isEmpty(pixelStr)) {
            try {
                if (pixelStr.endsWith("dp")) {
                    String pixel = pixelStr.substring(0, pixelStr.length() - 2);
                    result = KbdUtils.dp2Px(context, Integer.parseInt(pixel));
                } else {
                    result = Integer.parseInt(pixelStr);
                }
            } catch (IllegalArgumentException e) { //这里的IllegalArgumentException是Integer.parseInt()可能抛出的
                KbdLog.e("pixel parse exception: " + pixelStr, e);
            }
        }
        return result;
    }

    private void bindClick(final Env env, final TemplateContext tplCtx, final ViewDelegate viewDelegate, final Map<String, Object> attributes, final Actor actor) {

        if (attributes.containsKey("onClick")) {
            // jumpUrl and monitor are read once at bind time and captured by the listener, so
            // later changes to the map are not seen on click.
            final String jumpUrl = getStringValue(viewDelegate.getContext(), "onClick", attributes);
            final Object monitor=getAttributeValue("monitor", attributes);
            viewDelegate.setOnClickListener(new ViewDelegate.OnClickListener() {
                @Override
                public void onClick(ViewDelegate deletage) {
                    // Clicks that KbdUtils.isFastClick reports as too fast are dropped before any
                    // reporting or navigation happens.
                    if (KbdUtils.isFastClick()) {
                        return;
                    }
                    TemplateModelImpl model = null;
                    if (tplCtx.model != null && tplCtx.model.isLoaded()) {
                        model = (TemplateModelImpl) tplCtx.model.getImplement();
                    }
                    // The monitor report and env.onClick both run before any navigation branch is
                    // chosen.
                    final Map<String, String> extendParams = obtainMonitorParams(tplCtx, actor);
                    sendBehaviorClick(deletage, monitor,  extendParams);
                    env.onClick(deletage, attributes, extendParams);
                    // Dispatch order: an actor takes the click first. Otherwise env.onExecuteUrl
                    // can consume it by returning true. Otherwise a non-empty URL is handled
                    // below.
                    if (actor != null) {
                        actor.onClick(env, deletage, jumpUrl);
                        return;
                    } else if (env.onExecuteUrl(deletage, jumpUrl, extendParams)) {
                        return;
                    } else if (!TextUtils.isEmpty(jumpUrl)) {
                        // Without a loaded model that has a script instance, or when the URL
                        // starts with "http", the client's URL executor runs it. Otherwise the URL
                        // is treated as a script call, so "onTap(1)" invokes "onTap" and "refresh"
                        // invokes "refresh".
                        if (jumpUrl.startsWith("http") || model == null || model.getDexInstance() == null) {
                            MistCore.getInstance().getConfig().getClientInfoProvider().executeUrl(deletage.getContext(), jumpUrl);
                        } else {
                            // the script name is the part before the first '('
                            int start = jumpUrl.indexOf('(');
                            if (start < 0) {
                                start = jumpUrl.length();
                            }
                            String scriptName = jumpUrl.substring(0, start);
                            model.getDexInstance().invoke(scriptName, tplCtx, deletage.getTarget());
                        }
                    }
                }
            });
        }
        if (attributes.containsKey("clickable")) {
            Object clickable = attributes.get("clickable");
            // Only the String "false" or Boolean.FALSE changes anything; other values leave the
            // clickable state as it was.
            if ("false".equals(clickable) || Boolean.FALSE.equals(clickable)) {
                viewDelegate.setClickable(false);
            }
        }
    }

    /**
     * The click is reported only when the monitor map has a non-empty cid and sid.
     */
    private void sendBehaviorClick(ViewDelegate deletage, Object monitor, Map<String, String> extendParams) {
        if (monitor == null) {
            KbdLog.d("behaviorClick(). monitor is null");
            return;
        }
        Context context = deletage.getContext();
        // A monitor value that is not a Map fails this cast.
        Map<String, Object> monitorMap = (Map<String, Object>)monitor;
        String cid = getStringValue(context, "cid", monitorMap);
        String sid = getStringValue(context, "sid", monitorMap);
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(sid)) {
            KbdLog.d("caseId is null or seedId is null");
            return;
        }
        final List<String> p = new ArrayList<String>();
        String[] ps = new String[]{"p1", "p2", "p3"};
        // Empty p values are skipped and the rest shift left, so p1="a", p2="", p3="c" gives ["a",
        // "c"].
        for (String key : ps) {
            String value = getStringValue(context, key, monitorMap);
            if (!TextUtils.isEmpty(value)) {
                p.add(value);
            }
        }

        // The key set is copied before reserved keys are removed, so the monitor map itself is not
        // changed.
        Set<String> keys = monitorMap.keySet();
        Set<String> params = new HashSet<>(keys);
        params.removeAll(reservedKeys);

        Map<String, String> extParams = null;
        //process extendParams
        if(!params.isEmpty()){
            extParams = new ArrayMap<>();
            for(String key : params){
                extParams.put(key, getStringValue(context, key, monitorMap));
            }
        }

        // The template or actor parameters overwrite monitor keys with the same name. If there are
        // no extra monitor keys, the extendParams map itself is passed on.
        if(extendParams != null){
            if(extParams != null) {
                extParams.putAll(extendParams);
            } else {
                extParams = extendParams;
            }
        }

        String[] pArray = p.toArray(new String[p.size()]);
        MistCore.getInstance().getConfig().getMonitor().monitor("click", cid, sid, extParams, pArray);
    }

    private void bindBackground(Env env, TemplateModel templateModel, ViewDelegate deletage, Map<String, Object> attributes, Actor actor) {
        // A non-empty "background" string takes precedence, and "bg" is used only when it is
        // absent or empty.
        String colorBg = getStringValue(deletage.getContext(), "background", attributes);
        if (!TextUtils.isEmpty(colorBg)) {
            bindBackgroundString(env, deletage, colorBg);
        } else if (isValidAttribute("bg", attributes)) {
            bindBackgroundMap(env, templateModel, deletage, attributes.get("bg"), actor);
        }
    }


    /**
     * Strings that start with neither "@" nor "#", such as "red", are ignored. An unparsable "#"
     * color is logged and the background is left unchanged.
     */
    private void bindBackgroundString(final Env env, final ViewDelegate deletage, final String value) {
        if (value.startsWith("@")) {
            setLocalBackgroundDrawable(env, deletage, value);
        } else if (value.startsWith("#")) {
            try {
                deletage.setBackgroundColor(Color.parseColor(value));
            } catch (Throwable e) {
                KbdLog.e("parse color error", e);
            }
        }
    }


    private void bindBackgroundMap(final Env env, TemplateModel templateModel, final ViewDelegate deletage, Object bgObj, Actor actor) {
        if(bgObj == null){
            KbdLog.d("bg is null");
            return;
        }

        Map<String, Object> attributes = (Map<String, Object>) bgObj;
        Context context = deletage.getContext();
        String src = getStringValue(context, "src", attributes);
        // A src containing "@" is resolved as a resource id and set directly, without going
        // through ImageLoader.
        if (!TextUtils.isEmpty(src) && src.contains("@")) {
            setBackgroundResource(env, deletage, src);
            return;
        }

        String def = getStringValue(context, "def", attributes);
        int defResource = 0;
        // def counts as a fallback only when it is a "@" name that resolves to a resource. The raw
        // def string is still what gets passed to loadImage.
        if (!TextUtils.isEmpty(def) && def.startsWith("@")) {
            defResource = RUtils.getResource(env, context, def);
        }
        // With no src and no resolvable def, resource 0 is set in place of any earlier background.
        if (TextUtils.isEmpty(src) && defResource == 0) {
            deletage.setBackgroundResource(0);
            return;
        }

        // bizId is resolved in order: the map's bizId, then env.bizCode, then "MIST".
        String bizId = getStringValue(context, "bizId", attributes);
        if (TextUtils.isEmpty(bizId) && env != null) {
            bizId = env.bizCode;
        }
        if (TextUtils.isEmpty(bizId)) {
            bizId = "MIST";
        }

        int imgWidthInt = getPixelValue(context, "width", attributes);
        int imgHeightInt = getPixelValue(context, "height", attributes);

        // autoSize is true when either dimension is missing or 0; only a positive width and a
        // positive height request a fixed size.
        boolean autoSize = imgWidthInt <= 0 || imgHeightInt <= 0;
        deletage.onStartLoadBackgroundDrawable(src);
        // A successful load is forwarded to onBackgroundDrawableLoaded; a failure takes no action.
        ImageLoader.loadImage(env, deletage, src, def, imgWidthInt, imgHeightInt, autoSize, new ImageLoader.OnImageDownloadedCallback() {
            @Override
            public boolean onSuccess(String source, Drawable drawable) {
                deletage.onBackgroundDrawableLoaded(source, drawable);
                return true;
            }

            @Override
            public boolean onFailure(String source, String reason, Throwable e) {
                return true;
            }
        }, bizId);
    }

    private void setBackgroundResource(Env env, ViewDelegate deletage, String src) {
        // An unresolved name gives id 0, and that 0 is passed to setBackgroundResource as it is.
        int resourceId = RUtils.getResource(env, deletage.getContext(), src);
        deletage.setBackgroundResource(resourceId);
    }


    /**
     * A null value, Boolean false, "" or "false" gives GONE, and any other value, including "0",
     * gives VISIBLE. INVISIBLE is never set from here.
     */
    private void bindVisibility(ViewDelegate deletage, Map<String, Object> attributes) {
        if (attributes.containsKey("visibility")) {
            Object visibility = attributes.get("visibility");
            if (visibility == null) {
                deletage.setVisibility(View.GONE);
            } else if (visibility instanceof Boolean) {
                deletage.setVisibility(((Boolean) visibility).booleanValue() ? View.VISIBLE : View.GONE);
            } else {
                String visible = visibility.toString();
                if (!TextUtils.isEmpty(visible) && !TextUtils.equals("false", visible)) {
                    deletage.setVisibility(View.VISIBLE);
                } else {
                    deletage.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setLocalBackgroundDrawable(final Env env, final ViewDelegate deletage, final String src) {
        // Unlike the image and HTML loads, background images are loaded in strict mode.
        Drawable drawable = ImageLoader.loadLocalImage(env, deletage, src, true /*strict*/, false /*autoSize*/);
        deletage.setBackgroundDrawable(drawable);
    }

    /**
     * bindData is delivered only when the target implements IMistBind and the value is a Map. That
     * map is changed in place by adding "_template_json", taken from the template model or else
     * from the actor's template.
     */
    private void bindTarget(TemplateModel templateModel, ViewDelegate deletage, Map<String, Object> attributes, Actor actor) {
        Object view = deletage.getTarget();
        IMistBind mistBind = null;
        if (view instanceof IMistBind) {
            mistBind = deletage.getTarget(IMistBind.class);
        }
        if (mistBind != null) {
            Object bindData = getAttributeValue("bindData", attributes);
            if (bindData instanceof Map) {
                Map<String, Object> map = (Map<String, Object>) bindData;
                if (templateModel != null) {
                    map.put("_template_json", templateModel);
                } else if (actor != null) {
                    Object template = actor.getTemplate();
                    map.put("_template_json", template);
                }
                mistBind.onBind(map);
            }
        }
    }
    /**
     * Parameters come from the loaded template model first, then from the actor, and are null when
     * neither is available.
     */
    protected Map<String, String> obtainMonitorParams(TemplateContext tplCtx, Actor actor) {
        if (tplCtx != null && tplCtx.model != null && tplCtx.model.isLoaded()) {
            TemplateModelImpl model = (TemplateModelImpl) tplCtx.model.getImplement();
            return model.obtainMonitorParams();
        }
        if (actor != null) {
            return actor.getMonitorParams();
        }
        return null;
    }
}
