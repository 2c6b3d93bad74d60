package com.lorrezo.android.mist.flex.node.pool;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drawables released by composite containers, kept per component for the next render.
 */
public class ComponentPools {

    /**
     * At most this many drawables are kept per component; further releases are dropped.
     */
    static final int MAX_POOL_SIZE = 32;

    private static final Map<Component, List<Drawable>> sPools = new HashMap<>();

    /**
     * A released drawable of this component, or null when the pool is empty.
     */
    public static synchronized Object acquire(Context context, Component component) {
        List<Drawable> pool = sPools.get(component);
        if (pool == null || pool.isEmpty()) {
            return null;
        }
        // Takes from the end, so removal shifts nothing.
        return pool.remove(pool.size() - 1);
    }

    public static synchronized void release(Context context, Component component, Drawable drawable) {
        if (component == null || drawable == null) {
            return;
        }
        List<Drawable> pool = sPools.get(component);
        if (pool == null) {
            pool = new ArrayList<>();
            sPools.put(component, pool);
        }
        // The contains check stops one drawable being handed out twice after a double release.
        if (pool.size() < MAX_POOL_SIZE && !pool.contains(drawable)) {
            // Detaches the drawable from its old host so it cannot invalidate that host while
            // pooled.
            drawable.setCallback(null);
            pool.add(drawable);
        }
    }
}
