/*
 * A per-page environment map that also carries page state: a lazily created module registry, a
 * ready DisplayInfo, extra property handlers by key, listener hooks, and recent Performance
 * records keyed by token. onBind, onClick and onExecuteUrl forward to the listeners when they are
 * set, and otherwise do nothing or return false. Several methods return fixed defaults that
 * subclasses can override.
 */
package com.lorrezo.android.mist.api;

import android.view.View;

import com.lorrezo.android.mist.delegate.ViewDelegate;
import com.lorrezo.android.mist.flex.ItemController;
import com.lorrezo.android.mist.flex.MistContext;
import com.lorrezo.android.mist.module.ModuleRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Env extends HashMap {

    public static interface OnAttrBindListener {
        public void onBind(String attrName, ViewDelegate viewDelegate, Map<String, Object> params, Map extra);
    }

    public static interface TemplateActionListener {
        public void onClick(ViewDelegate viewDelegate, Map<String, Object> params, Map extra);

        public boolean onExecuteUrl(String url, Map params);

        public void onAttach(MistContext context, View view, Map<String, Object> params, Map extra);

        public void onAttachOnce(MistContext context, View view, Map<String, Object> params, Map extra);

        void onTap(MistContext context, View view, Map<String, Object> params, Map extra);
    }

    private ModuleRegistry moduleRegistry;
    private DisplayInfo displayInfo;
    /**
     * Per-instance handlers looked up by key; a key with no handler yields null from
     * getExtraPropertyHandler.
     */
    private Map<String,PropertyHandler> extraPropertyHandlers = new HashMap<>();
    public OnAttrBindListener onAttrBindListener;
    public TemplateActionListener templateActionListener;
    public String bundleName;
    public String packageName;
    public String bizCode;

    public boolean isAppX = false;
    public boolean isFlutter = false;

    public ModuleRegistry getModuleRegistry() {
        // Created on first access, and again after setModuleRegistry(null), so this getter never
        // returns null.
        if (moduleRegistry == null) {
            moduleRegistry = new ModuleRegistry();
        }
        return moduleRegistry;
    }

    public void setModuleRegistry(ModuleRegistry moduleRegistry) {
        this.moduleRegistry = moduleRegistry;
    }

    public void setDisplayInfo(DisplayInfo displayInfo) {
        // Rejects null and any instance whose fillContext has not completed, so only a filled
        // DisplayInfo can be stored.
        if (displayInfo == null || !displayInfo.isReady()) {
            throw new IllegalArgumentException("DisplayInfo is not ready!");
        }
        this.displayInfo = displayInfo;
    }

    public DisplayInfo getDisplayInfo() {
        // Returns null instead of an unfilled instance, so callers must handle a page with no
        // display info set.
        if (this.displayInfo != null && this.displayInfo.isReady()) {
            return displayInfo;
        }
        return null;
    }

    public void onBind(String attrName, ViewDelegate viewDelegate, Map<String, Object> params, Map extra) {
        if (onAttrBindListener != null) {
            onAttrBindListener.onBind(attrName, viewDelegate, params, extra);
        }
    }

    public void onClick(ViewDelegate viewDelegate, Map<String, Object> params, Map extra) {
        if (templateActionListener != null) {
            templateActionListener.onClick(viewDelegate, params, extra);
        }
    }

    public boolean onExecuteUrl(ViewDelegate viewDelegate, String url, Map params) {
        if (templateActionListener != null) {
            // Reports false when no listener is set, so the caller treats the URL as not handled.
            return templateActionListener.onExecuteUrl(url, params);
        }
        return false;
    }

    @Override
    public Env clone() {
        // HashMap.clone is shallow: the copy shares its entries and its field references,
        // including the listeners, module registry and performance map, with the original.
        return (Env) super.clone();
    }

    /**
     * 是否需要在display时再次执行，默认不需要
     */
    public boolean extraOnDisplay() {
        return false;
    }

    /**
     * 是否滤器传入的某个属性
     * @return 返回值为true，则过滤掉， 返回值为false，则会进入
     */
    @Deprecated
    public boolean filterExtraAttribute(String key) {
        return false;
    }


    public boolean rasterizeCheck(String type) {
        return false;
    }

    public Class<? extends ItemController> getItemControllerClass() {
        return ItemController.class;
    }

    public PropertyHandler getExtraPropertyHandler(String key) {
        return extraPropertyHandlers.get(key);
    }

    public void putExtraPropertyHandler(String key, PropertyHandler propertyHandler) {
        extraPropertyHandlers.put(key, propertyHandler);
    }

    /**
     * Performance相关
     */

    private Performance latestPerformance;
    /**
     * A concurrent map, bounded in size by the clear in setPerformance.
     */
    final ConcurrentHashMap<Long, Performance> mPerformanceQueue = new ConcurrentHashMap<>();

    public void setPerformance(Performance performance) {
        // Setting a Performance with the same token as the latest one re-initializes the latest
        // record instead of replacing or queueing it.
        if (performance != null
                && latestPerformance != null
                && performance.token == latestPerformance.token) {
            latestPerformance.init();
            return;
        }
        latestPerformance = performance;
        // Bounded by clearing: once five records are held, all of them are dropped before adding,
        // so with distinct tokens the sixth call leaves a map with one entry.
        if (mPerformanceQueue.size() >= 5) {
            mPerformanceQueue.clear();
        }
        mPerformanceQueue.put(performance.token, performance);
    }

    public Performance getPerformance(long token) {
        // The latest record is checked first. Otherwise the lookup falls back to the map, and
        // returns null if the token was never set or was dropped by the clear in setPerformance.
        if (latestPerformance != null && latestPerformance.token == token) {
            return latestPerformance;
        }
        return mPerformanceQueue.get(token);
    }

}
