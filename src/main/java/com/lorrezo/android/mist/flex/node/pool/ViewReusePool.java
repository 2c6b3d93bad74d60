package com.lorrezo.android.mist.flex.node.pool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The child views of a container, by view key, handed out again on the next render of the same
 * container; views not handed out in a render are hidden.
 */
public class ViewReusePool {

    /**
     * Makes the view of a node and tells the key under which it may be reused.
     */
    public interface InstanceCreator {
        View create(Context context);

        void reuse(View view);

        Object key();
    }

    private final ViewGroup container;
    /**
     * Every view made for this container, by key, in creation order; nothing is ever removed.
     */
    private final Map<Object, List<View>> views = new HashMap<>();
    /**
     * How many views of each key this render has handed out; a missing key means none.
     */
    private final Map<Object, Integer> pointers = new HashMap<>();

    public ViewReusePool(ViewGroup container) {
        this.container = container;
    }

    /**
     * The next unused view of the creator's key in this render, or null when there is none yet and
     * the node must create it (it is remembered then).
     */
    public View obtainView(Context context, InstanceCreator creator) {
        Object key = creator.key();
        List<View> list = views.get(key);
        if (list == null) {
            list = new ArrayList<>();
            views.put(key, list);
        }
        Integer pointer = pointers.get(key);
        int index = pointer != null ? pointer : 0;
        View view;
        // With three views of key K and pointer 1, this render gets the second view and the
        // pointer becomes 2.
        if (index < list.size()) {
            view = list.get(index);
            creator.reuse(view);
            view.setVisibility(View.VISIBLE);
        } else {
            // Kept so the next render can hand it out again.
            view = creator.create(context);
            list.add(view);
        }
        pointers.put(key, index + 1);
        return view;
    }

    /**
     * Call before each render so views are handed out again from the first one.
     */
    public void resetPointer() {
        pointers.clear();
    }

    /**
     * Call after a render: hides the views beyond each key's pointer.
     */
    public void setUnusedViewsInvisible() {
        for (Map.Entry<Object, List<View>> entry : views.entrySet()) {
            Integer pointer = pointers.get(entry.getKey());
            int used = pointer != null ? pointer : 0;
            List<View> list = entry.getValue();
            for (int i = used; i < list.size(); i++) {
                // Views that now have another parent are left as they are.
                if (list.get(i).getParent() == container) {
                    list.get(i).setVisibility(View.GONE);
                }
            }
        }
    }
}
