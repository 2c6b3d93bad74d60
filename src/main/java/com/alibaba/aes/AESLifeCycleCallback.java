package com.alibaba.aes;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Auto page views: a resumed activity becomes the current page (which sends its PV and the
 * previous page's leave); a destroyed one leaves the page cache.
 */
class AESLifeCycleCallback implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs on every resume, so coming back from another activity makes this one the current
        // page again.
        AES.switchPage(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only destruction removes the entry. Pausing or stopping keeps the page cached.
        AESPageCache.instance().removePageObject(activity);
    }
}
