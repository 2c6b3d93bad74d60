/*
 * Follows fragment lifecycle events, which arrive as plain Objects, to tag fragment views and to
 * keep a set of fragments that are currently visible. When a fragment's view is created, that view
 * and its nested views are tagged with the fragment's class name. The activity's root view gets an
 * empty tag, and the fragment is cached under its name. Resume, un-hide and becoming visible to
 * the user add the fragment to the set through shouldTrack; pause, hide and losing visibility
 * remove it. Exceptions in these handlers are printed rather than thrown.
 */
package com.alibaba.aes.autolog.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.alibaba.aes.R;
import com.alibaba.aes.autolog.AESFragmentLifecycleCallbacks;
import com.alibaba.aes.autolog.util.AESFragmentUtils;
import com.alibaba.aes.autolog.util.AESUtil;
import com.alibaba.aes.autolog.util.FragmentCacheUtil;
import com.alibaba.aes.autolog.util.WeakSet;
import com.alibaba.aes.log.AESLog;

import java.util.Set;

/**
 * 碎片的回调类
 *
 */

public class FragmentViewScreenCallbacks implements AESFragmentLifecycleCallbacks {
    private static final String LOG_TAG = "FragmentViewScreenCallbacks";
    /**
     * Fragments counted as visible; shouldTrack keeps a fragment from being added twice.
     */
    private final Set<Object> visibleFragments = new WeakSet<Object>(); //可见的碎片

    @Override
    public void onCreate(Object object) {

    }

    @Override
    public void onViewCreated(Object object, View view, Bundle savedInstanceState) {
        try{
            String name = object.getClass().getName();
            // Tags the fragment's root view with its fully qualified class name;
            // applyTagToChildren then copies the same tag down the tree.
            view.setTag(R.id.aes_tag_view_fragment_name,name);
            if (view instanceof ViewGroup) {
                applyTagToChildren(name, (ViewGroup) view);
            }
            Activity activity = AESUtil.getActivityFromContext(view.getContext(),view);
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    // The activity window's root view gets an empty name, so that view is not
                    // tagged as belonging to this fragment.
                    window.getDecorView().getRootView().setTag(R.id.aes_tag_view_fragment_name, "");
                }
            }
            FragmentCacheUtil.setFragmentToCache(name, object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Object object) {

    }

    @Override
    public void onResume(Object object) {
        try{
            if (shouldTrack(object)) {
                visibleFragments.add(object);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(Object object) {
        // Removal is unconditional here, unlike adding, which always goes through shouldTrack.
        if(object != null){
            visibleFragments.remove(object);
        }
    }

    @Override
    public void onStop(Object object) {

    }

    @Override
    public void onHiddenChanged(Object object, boolean hidden) {
        try{
            if (object == null) {
                AESLog.d(LOG_TAG, "fragment is null,return");
                return;
            }

            if (hidden) {
                visibleFragments.remove(object);
                AESLog.d(LOG_TAG, "fragment hidden is true,return");
            } else {
                if (shouldTrack(object)) {
                    visibleFragments.add(object);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(Object object, boolean isVisibleToUser) {
        try{
            if (object == null) {
                AESLog.d(LOG_TAG, "object is null");
                return;
            }

            if (!isVisibleToUser) {
                visibleFragments.remove(object);
                AESLog.d(LOG_TAG, "fragment isVisibleToUser is false,return");
            } else {
                if (shouldTrack(object)) {
                    visibleFragments.add(object);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for a non-null fragment that is not already in the set and that
     * AESFragmentUtils reports as visible; for example, a second resume of a fragment already in
     * the set returns false.
     */
    private boolean shouldTrack(Object object) {
        if (object == null) {
            AESLog.d(LOG_TAG, "fragment is null,return");
            return false;
        }

        Object fragment = object;

        if (visibleFragments.contains(fragment)) {
            AESLog.d(LOG_TAG, "pageFragment contains,return");
            return false;
        }

        if (!AESFragmentUtils.isFragmentVisible(fragment)) {
            AESLog.d(LOG_TAG, "fragment is not visible,return");
            return false;
        }

        return true;
    }

    /**
     * Walks the view tree depth first and tags every child. ListView, GridView, Spinner and
     * RadioGroup are tagged themselves but not descended into, so their rows and buttons are not
     * given this tag here. An empty name or a null group does nothing.
     */
    private static void applyTagToChildren(String fragmentName, ViewGroup viewGroup) {
        try {
            if (TextUtils.isEmpty(fragmentName) || viewGroup == null) {
                return;
            }
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                childAt.setTag(R.id.aes_tag_view_fragment_name,fragmentName);
                if (childAt instanceof ViewGroup && !(childAt instanceof ListView) && !(childAt instanceof GridView) && !(childAt instanceof Spinner) && !(childAt instanceof RadioGroup)) {
                    applyTagToChildren(fragmentName, (ViewGroup) childAt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
