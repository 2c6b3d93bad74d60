// Stand-in for React Native's com.facebook.react.uimanager.NativeViewHierarchyManager
// (react-android is not served): the native views by their React tag.
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;

public class NativeViewHierarchyManager {

    private final SparseArray<View> mTagsToViews = new SparseArray<>();

    public void addView(int tag, View view) {
        mTagsToViews.put(tag, view);
    }

    public void dropView(int tag) {
        mTagsToViews.remove(tag);
    }

    public View resolveView(int tag) {
        View view = mTagsToViews.get(tag);
        if (view == null) {
            throw new IllegalArgumentException("Trying to resolve view with tag " + tag
                    + " which doesn't exist");
        }
        return view;
    }
}
