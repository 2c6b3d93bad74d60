// Stand-in for the UT analytics tracker (analytics service, not fetched here): hits go to logcat and
// to the registered tracker listeners, nothing is uploaded.
package com.ut.mini;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import java.util.HashMap;
import java.util.Map;

public class UTTracker {
    private static final String TAG = "UTTracker";
    private final Map<Object, String> pageNames = new java.util.WeakHashMap<>();
    private final Map<String, String> globalProperties = new HashMap<>();

    public String getPageSpmUrl(Activity activity) {
        return pageNames.get(activity);
    }

    public String getGlobalProperty(String key) {
        return globalProperties.get(key);
    }

    public void send(Map<String, String> hit) {
        Log.d(TAG, "send " + hit);
        for (UTTrackerListener listener : UTTrackerListenerMgr.getInstance().getListeners()) {
            listener.send(this, hit);
        }
    }

    public void pageAppearDonotSkip(Object page, String pageName) {
        Log.d(TAG, "pageAppear " + pageName);
        pageNames.put(page, pageName);
        for (UTTrackerListener listener : UTTrackerListenerMgr.getInstance().getListeners()) {
            listener.pageAppear(this, page, pageName, page instanceof Activity);
        }
    }

    public void pageDisAppear(Object page) {
        Log.d(TAG, "pageDisAppear " + page);
        pageNames.remove(page);
    }

    public void updatePageName(Object page, String pageName) {
        Log.d(TAG, "updatePageName " + pageName);
        pageNames.put(page, pageName);
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        Log.d(TAG, "updatePageProperties " + properties);
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        Log.d(TAG, "updateNextPageProperties " + properties);
    }

    public void setExposureTag(View view, String action, String event, Map<String, String> properties) {
        Map<String, String> tag = new HashMap<>(properties);
        tag.put("action", action);
        tag.put("event", event);
        view.setTag(tag);
    }
}
