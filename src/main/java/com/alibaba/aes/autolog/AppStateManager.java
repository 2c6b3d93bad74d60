package com.alibaba.aes.autolog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.aes.autolog.fragment.FragmentTrackHelper;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in front and the hash of its root window; hands the fragments of each
 * created activity to the fragment track helper.
 */
public class AppStateManager implements Application.ActivityLifecycleCallbacks {
    /**
     * The state only changes if this same instance is the one registered for activity lifecycle
     * callbacks.
     */
    private static final AppStateManager INSTANCE = new AppStateManager();

    /**
     * Weak, so the manager never keeps a finished activity alive.
     */
    private WeakReference<Activity> foregroundActivity;
    /**
     * -1 until an activity with a window resumes, and again after the front activity is destroyed.
     */
    private int currentRootWindowsHashCode = -1;

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public Activity getForegroundActivity() {
        return foregroundActivity == null ? null : foregroundActivity.get();
    }

    public int getCurrentRootWindowsHashCode() {
        return currentRootWindowsHashCode;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only a FragmentActivity has the support fragment manager the helper registers on, so
        // fragments of plain activities go untracked.
        if (activity instanceof FragmentActivity) {
            FragmentTrackHelper.watch((FragmentActivity) activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set before the window check, so the foreground activity changes even when the hash keeps
        // its old value.
        foregroundActivity = new WeakReference<>(activity);
        Window window = activity.getWindow();
        if (window != null) {
            currentRootWindowsHashCode = window.getDecorView().getRootView().hashCode();
        }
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
        // Clears only when the activity in front is destroyed. Destroying a background activity
        // leaves the state as it is.
        if (getForegroundActivity() == activity) {
            foregroundActivity = null;
            currentRootWindowsHashCode = -1;
        }
    }
}
