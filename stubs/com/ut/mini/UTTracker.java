// Stand-in for the UT analytics tracker (analytics service, not fetched here): hits go to logcat,
// nothing is uploaded.
package com.ut.mini;

import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class UTTracker {
    private static final String TAG = "UTTracker";

    public void send(Map<String, String> hit) {
        Log.d(TAG, "send " + hit);
    }

    public void pageAppearDonotSkip(Object page, String pageName) {
        Log.d(TAG, "pageAppear " + pageName);
    }

    public void pageDisAppear(Object page) {
        Log.d(TAG, "pageDisAppear " + page);
    }

    public void updatePageName(Object page, String pageName) {
        Log.d(TAG, "updatePageName " + pageName);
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
