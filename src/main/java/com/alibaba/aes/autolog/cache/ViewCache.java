package com.alibaba.aes.autolog.cache;

import android.view.View;

import com.alibaba.aes.autolog.util.ViewUtil;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Per-view facts kept between visits of the view tree: canonical class name and visible rect.
 */
public class ViewCache {
    private static final ViewCache INSTANCE = new ViewCache();

    /**
     * Weak keys, so caching a view never keeps it, or its context, alive.
     */
    private final Map<View, String> canonicalNames = new WeakHashMap<>();
    private final Map<View, Boolean> visibleRects = new WeakHashMap<>();

    public static ViewCache getInstance() {
        return INSTANCE;
    }

    public synchronized String getCanonicalName(View view) {
        String name = canonicalNames.get(view);
        // Computed once per view instance rather than once per class.
        if (name == null) {
            name = ViewUtil.getCanonicalName(view.getClass());
            canonicalNames.put(view, name);
        }
        return name;
    }

    public synchronized void setLocalVisibleRect(View view, boolean visible) {
        visibleRects.put(view, visible);
    }

    /**
     * Boolean rather than boolean: null means no rect was ever recorded for this view.
     */
    public synchronized Boolean getLocalVisibleRect(View view) {
        return visibleRects.get(view);
    }
}
