/*
 * Base PrivacyDataCallback that tracks activities through lifecycle callbacks registered at
 * construction on the Application from PrivacyManager. It counts started activities to tell
 * foreground from background and stamps the launch time and the last move to background. It also
 * keeps the latest created or resumed Activity for the page name. isAgreePrivacy is left to
 * subclasses, the web URL is empty, and addCustomData does nothing unless overridden.
 */
package me.ele.privacycheck;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PrivacyDataAdapter implements PrivacyDataCallback {

    /**
     * Activities started and not yet stopped; isAppBackground treats 0 or below as background.
     */
    protected final AtomicInteger count = new AtomicInteger();
    protected final long launchTimeMillis;
    /**
     * Equals the launch time until the app first goes to the background.
     */
    protected long backgroundTimestamp;
    protected Activity currentActivity;

    public PrivacyDataAdapter() {
        backgroundTimestamp = launchTimeMillis = System.currentTimeMillis();
        // Activities started before this registration are not counted, so the count can drop below
        // zero when they stop; the <= 0 tests still read that as background.
        PrivacyManager.getInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                count.incrementAndGet();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When one activity opens another, the new one starts before the old one stops, so
                // the count stays above zero and the timestamp is not updated.
                if (count.decrementAndGet() <= 0) {
                    backgroundTimestamp = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the reference only when the destroyed activity is the one held.
                if (currentActivity != null && currentActivity.equals(activity)) {
                    currentActivity = null;
                }
            }
        });
    }

    @Override
    public boolean isAppBackground() {
        return count.get() <= 0;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public String getCurrentPageName() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity.getClass().getName() : "";
    }

    @Override
    public String getCurrentWebUrl() {
        return "";
    }

    @Override
    public long getLaunchTimestamp() {
        return launchTimeMillis;
    }

    @Override
    public long getBackgroundTimestamp() {
        return backgroundTimestamp;
    }

    @Override
    public void addCustomData(PrivacyEvent privacyEvent, HashMap<String, Object> data) {

    }
}
