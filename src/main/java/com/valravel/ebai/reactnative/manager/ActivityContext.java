package com.valravel.ebai.reactnative.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity currently in front, so that containers can tell whether they are the one the
 * user sees.
 */
public class ActivityContext implements Application.ActivityLifecycleCallbacks {

    /**
     * A weak reference so that holding the current activity does not keep it from being collected.
     */
    private WeakReference<Activity> currentActivity;
    private Application application;

    /**
     * The holder class creates the instance lazily and thread-safely on the first get().
     */
    private static class Holder {
        static final ActivityContext instance = new ActivityContext();
    }

    public static ActivityContext get() {
        return Holder.instance;
    }

    public void init(Application application) {
        // Calling init again with the same application does nothing. Calling it with a different
        // one moves the registration, so the callbacks never run twice.
        if (this.application == application) {
            return;
        }
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Returns null before the first activity, after the current one is destroyed, or after it has
     * been collected.
     */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The activity is set on create as well as on resume, so a new activity counts as current
        // before it resumes.
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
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
        // Only the current activity clears the reference. Destroying a background activity leaves
        // it as it is.
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
    }
}
