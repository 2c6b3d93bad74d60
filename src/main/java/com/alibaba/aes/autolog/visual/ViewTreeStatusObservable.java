package com.alibaba.aes.autolog.visual;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alibaba.aes.autolog.cache.ViewCache;
import com.alibaba.aes.autolog.util.AESUtil;
import com.alibaba.aes.autolog.util.WindowHelper;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the path of each visited view in its window's view tree; visualizedBuild() drops the kept
 * paths so that the next visit builds them from the tree as it is now.
 */
public class ViewTreeStatusObservable {
    private static final ViewTreeStatusObservable INSTANCE = new ViewTreeStatusObservable();

    /**
     * Weak keys, so a kept path goes away with its view.
     */
    private final Map<View, ViewNode> nodes = new WeakHashMap<>();

    public static ViewTreeStatusObservable getInstance() {
        return INSTANCE;
    }

    public synchronized ViewNode getViewNode(View view) {
        ViewNode node = nodes.get(view);
        if (node == null) {
            // Built once and kept. Later changes to the tree are not seen until visualizedBuild
            // clears the map.
            node = new ViewNode(buildPath(view));
            nodes.put(view, node);
        }
        return node;
    }

    public synchronized void visualizedBuild() {
        nodes.clear();
    }

    private static String buildPath(View view) {
        StringBuilder path = new StringBuilder();
        View current = view;
        // Walks from the view up to the root, prepending each segment, so the path reads root
        // first.
        while (current != null) {
            ViewParent parent = current.getParent();
            String segment = "/" + ViewCache.getInstance().getCanonicalName(current);
            if (parent instanceof ViewGroup) {
                // The child index tells apart siblings of one class, e.g.
                // "/LinearLayout[0]/TextView[2]".
                segment += "[" + AESUtil.getChildIndex(parent, current) + "]";
                path.insert(0, segment);
                current = (View) parent;
            } else {
                // The top view has no ViewGroup parent, so its segment gets the window prefix and
                // no index, and the walk ends.
                path.insert(0, WindowHelper.getWindowPrefix(current) + segment);
                current = null;
            }
        }
        return path.toString();
    }

    public static class ViewNode {
        private final String viewOriginalPath;

        ViewNode(String viewOriginalPath) {
            this.viewOriginalPath = viewOriginalPath;
        }

        public String getViewOriginalPath() {
            return viewOriginalPath;
        }
    }
}
