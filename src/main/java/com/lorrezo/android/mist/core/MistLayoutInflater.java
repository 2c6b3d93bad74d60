/*
 * Inflates Android views from compiled binary layout XML held in memory instead of in app
 * resources. The bytes are wrapped by reflection in the framework XmlBlock to obtain an
 * XmlResourceParser, which is handed to LayoutInflater. During inflation, the base context's
 * mResources field is swapped for a Resources subclass that tolerates unknown resource ids, then
 * restored. Inflaters are cached per context hash code in a small LRU of weak references. Failures
 * are logged, reported as dynamic render failures where a template name is known, and return null.
 */
package com.lorrezo.android.mist.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LruCache;

import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.core.internal.MonitorUtils;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import p.r.o.x.y.PrivacyApi;

/**
 * 简化用的工厂.
 */
public class MistLayoutInflater {

    private Context context;
    /**
     * Holds at most 8 entries keyed by Context.hashCode(), so two contexts with the same hash
     * share a slot. The weak references let unused inflaters be collected.
     */
    private static LruCache<Integer, WeakReference<MistLayoutInflater>> sInflaterCache = new LruCache<>(8);
    private static Constructor<?> sXmlBlockConstructor;
    private static Method sNewParserMethod;

    /**
     * On failure the static fields stay null, and createXmlResourceParser retries the lookup on
     * its next call.
     */
    private static void initXmlBlockReflection() {
        try {
            Class<?> xmlBlockClass = Class.forName("android.content.res.XmlBlock");
            sXmlBlockConstructor = xmlBlockClass.getConstructor(new Class[]{byte[].class});
            sNewParserMethod = xmlBlockClass.getMethod("newParser");
        } catch (Exception e) {
            KbdLog.e("android.content.res.XmlBlock reflect", e);
        }
    }

    public static MistLayoutInflater from(Context ctx) {
        MistLayoutInflater result = null;
        int key = ctx.hashCode();
        WeakReference<MistLayoutInflater> ref = sInflaterCache.get(key);
        if (ref != null) {
            result = ref.get();
        } else {
            sInflaterCache.remove(key);
        }
        // Also reached when a cached reference was cleared; the new inflater then overwrites that
        // slot.
        if (result == null) {
            result = new MistLayoutInflater(ctx);
            sInflaterCache.put(key, new WeakReference<>(result));
            KbdLog.d("MistLayoutInflater.createInflater, mInfalterCache.size: " + sInflaterCache.size());
        }
        return result;
    }

    MistLayoutInflater(Context ctx) {
        this.context = ctx;
        // The reflection lookup is repeated for every new inflater.
        initXmlBlockReflection();
    }

    public View inflate(TemplateModel model, ViewGroup root) {
        return inflate(model, root, false);
    }

    public View inflate(TemplateModel model, ViewGroup root, boolean attachToRoot) {
        View view = null;
        // A null model or implementation returns null without any monitor report.
        if (model != null && model.getImplement() != null) {
            long t = SystemClock.elapsedRealtime();
            TemplateModelImpl impl = (TemplateModelImpl) model.getImplement();
            byte[] bytes = impl.getLayoutBytes();
            try {
                view = inflate(bytes, root, attachToRoot);
            } catch (Throwable e) {
                KbdLog.e("error occur while inflate:" + model.getName(), e);
            }
            if (view != null) {
                KbdLog.i(model.getName() + " inflate(1) view used time: "
                        + (SystemClock.elapsedRealtime() - t) + "ms");
            } else {
                MonitorUtils.failedDynamicRender(model.getName(),
                        impl.obtainMonitorParams(),
                        "Mist Inflater XmlBlock Error."
                );
            }
        }
        return view;
    }

    public View inflate(String base64Str, ViewGroup root, boolean attachToRoot) {
        return inflate(base64Str, root, attachToRoot, "unknown");
    }

    public View inflate(String base64Str, ViewGroup root, boolean attachToRoot, String debugTmpName) {
        long t = SystemClock.elapsedRealtime();
        View view = null;
        try {
            // Malformed base64 throws IllegalArgumentException, which is caught separately from
            // inflation errors.
            byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
            view = inflate(bytes, root, attachToRoot);
        } catch (IllegalArgumentException e) {
            KbdLog.e("getXmlStream() bad base-64", e);
        } catch (Throwable e) {
            KbdLog.e("error occur while inflate:" + debugTmpName, e);
        }

        if (view != null) {
            KbdLog.i(debugTmpName + " inflate(2) view used time: "
                    + (SystemClock.elapsedRealtime() - t) + "ms");
        } else if (!TextUtils.isEmpty(debugTmpName)) {
            // 如果全都是採用模板中的layout, sub_template 应该一直都有名字, 如果有不能解析到
            // 我们才需要监控
            MonitorUtils.failedDynamicRender(debugTmpName,
                    null,
                    "Mist Inflater XmlBlock Error. sub template");
        }
        return view;
    }

    /**
     * Caches the reflected mResources field per context class, so the reflective lookup runs once
     * per class.
     */
    static HashMap<Class,Field> sClassFieldHashMap = new HashMap<>();

    public View inflate(byte[] layoutBytes, ViewGroup root, boolean attachToRoot) {

        XmlResourceParser xmlRp = createXmlResourceParser(layoutBytes);
        if (xmlRp == null ) {
            return null;
        }
        Resources resource = context.getResources();
        try {
            // Unwraps to the context that owns mResources. An Activity, which is a
            // ContextThemeWrapper, first becomes its base context, then one more ContextWrapper
            // level and one named wrapper class are peeled off.
            Context origin = context;
            if (origin instanceof ContextThemeWrapper) {
                origin = ((ContextWrapper) context).getBaseContext();
            }
            if (origin instanceof ContextWrapper) {
                origin = ((ContextWrapper) origin).getBaseContext();
            }
            if (origin.getClass().getName().equals("com.alipay.mobile.quinox.activity.QuinoxContext") && origin instanceof ContextWrapper) {
                origin = ((ContextWrapper) origin).getBaseContext();
            }

            Class clazz = origin.getClass();
            Field f_resources = null;
            if (sClassFieldHashMap.containsKey(clazz)) {
            	f_resources = sClassFieldHashMap.get(clazz);
            } else {
            	// getDeclaredField only searches the class itself. If the field is absent,
            	// NoSuchFieldException goes to the plain-inflation fallback below.
            	f_resources = clazz.getDeclaredField("mResources");
            	f_resources.setAccessible(true);
            	sClassFieldHashMap.put(clazz, f_resources);
            }
            MistInflateResources inflateRes = new MistInflateResources(resource);
            // The wrapper shares the original assets, so only the name lookup behaviour changes
            // while inflating.
            f_resources.set(origin, inflateRes);

            try {
                // Inflate layout from xml layout bytes.
                return LayoutInflater.from(context).inflate(xmlRp, root, attachToRoot);
            } finally {
                // Restores the original Resources in finally, so the context is not left patched
                // even when inflation throws.
                f_resources.set(origin, resource);
            }

        } catch (Throwable e) {
            // 替换资源失败时，采用最普通的方法.
            KbdLog.e("error occur while replace resource.", e);
            // Falls back to ordinary inflation with the same parser and the unpatched resources.
            try {
                // Inflate layout from xml layout bytes.
                return LayoutInflater.from(context).inflate(xmlRp, root, attachToRoot);
            } catch (Exception e2) {
                KbdLog.e("error occur while inflate layout.", e2);
            }
        }
        return null;
    }

    /**
     * 复写 getResourceEntryName 方法，资源 resid 对应的名字不存在时返回默认名字而不抛出异常.
     */
    static class MistInflateResources extends Resources {
        Resources origin;
        public MistInflateResources(Resources origin) {
            // Built from the original's assets, display metrics and configuration, so all other
            // lookups behave the same.
            super(origin.getAssets(), origin.getDisplayMetrics(), origin.getConfiguration());
            this.origin = origin;
        }

        @Override
        public String getResourceEntryName(int resid) throws NotFoundException {
            try {
                return super.getResourceEntryName(resid);
            } catch (Throwable t) {
                // 忽略名字获取失败.
                KbdLog.d("MistInflateResources >> the resourceId 0x" + Integer.toHexString(resid) + " is not exist.");
            }
            // A missing id yields this fixed name instead of throwing NotFoundException.
            return "unknown_resource_name";
        }
    }

    /**
     * Returns null when XmlBlock could not be reflected, when the bytes are null, or when building
     * the block or parser throws.
     */
    public static XmlResourceParser createXmlResourceParser(byte[] layoutBytes) {
        if (sXmlBlockConstructor == null) {
            initXmlBlockReflection();
        }
        if (sXmlBlockConstructor == null || layoutBytes == null)
            return null;
        Object xmlBlock;
        try {
            sXmlBlockConstructor.setAccessible(true);
            xmlBlock = sXmlBlockConstructor.newInstance(layoutBytes);
            // The reflected newParser method is called on the new block through PrivacyApi.invoke,
            // and the result is cast to XmlResourceParser.
            return (XmlResourceParser) PrivacyApi.invoke(sNewParserMethod, xmlBlock);
        } catch (Exception e) {
            KbdLog.e("inflate(), File Parser Error", e);
        }
        return null;
    }
}
