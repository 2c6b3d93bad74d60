package me.ele.saas.retail.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.valravel.ebai.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity 栈与前后台状态，前后台切换时通知监听者
 */
public class AppLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * isForeground is false until the first activity starts; backgroundTime is 0 until the app
     * first goes to the background.
     */
    public static boolean isForeground;
    public static long backgroundTime;

    private static final AppLifecycleCallback INSTANCE = new AppLifecycleCallback();
    private static final List<AppStateListener> appStateListeners = new ArrayList<>();

    private final List<Activity> activities = new ArrayList<>();
    private Context context;
    /**
     * Activities started and not yet stopped. Going from A to B, B starts (count 2) before A stops
     * (count 1), so no background event fires.
     */
    private int startedCount;

    public interface AppStateListener {
        void onAppForeground();

        void onAppBackground();
    }

    public static AppLifecycleCallback get() {
        return INSTANCE;
    }

    public static void registerAppStateListener(AppStateListener listener) {
        appStateListeners.add(listener);
    }

    public void register(Application application) {
        context = application;
        // Other code reads AppUtils.getApplicationContext(), so this must run before it does.
        AppUtils.setApplicationContext(application);
        application.registerActivityLifecycleCallbacks(this);
    }

    public Context getContext() {
        return context;
    }

    public Activity topActivity() {
        // The last created live activity, not necessarily the resumed one. Null when none is
        // alive.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void clearActivities() {
        clearActivitiesExcept(null);
    }

    public void clearActivitiesExcept(Activity keep) {
        // The loop runs over a copy because the list shrinks as activities are destroyed.
        for (Activity activity : new ArrayList<>(activities)) {
            // Activities already finishing are skipped, so finish is not called twice.
            if (activity != keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            isForeground = true;
            // A copy, so a listener may register another during notification.
            for (AppStateListener listener : new ArrayList<>(appStateListeners)) {
                listener.onAppForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            isForeground = false;
            backgroundTime = System.currentTimeMillis();
            for (AppStateListener listener : new ArrayList<>(appStateListeners)) {
                listener.onAppBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
