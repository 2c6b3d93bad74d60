/*
 * Receives the framework's activity lifecycle events once an instance is registered with
 * Application.registerActivityLifecycleCallbacks, and hands each event straight to a native
 * method. Creating the first instance initializes the class and so runs SLoad.
 */
package me.ele.paganini.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ali.security.MinosSecurityLoad;

public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    /**
     * The Bundle is null when the activity starts fresh without saved state.
     */
    @Override
    public native void onActivityCreated(Activity activity, Bundle bundle);

    @Override
    public native void onActivityStopped(Activity activity);

    @Override
    public native void onActivitySaveInstanceState(Activity activity, Bundle bundle);

    @Override
    public native void onActivityStarted(Activity activity);

    @Override
    public native void onActivityResumed(Activity activity);

    @Override
    public native void onActivityPaused(Activity activity);

    @Override
    public native void onActivityDestroyed(Activity activity);
}
