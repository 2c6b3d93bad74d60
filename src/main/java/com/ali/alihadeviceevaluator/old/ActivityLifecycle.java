/*
 * Lifecycle callbacks that collect GPU (OpenGL) details on a shared HardWareInfo from the first
 * activities created, then release its resources when an activity stops. The counter ties the two
 * together: collection is tried at most twice, and `destroy()` is reached only once both tries
 * have happened.
 */
package com.ali.alihadeviceevaluator.old;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks{

    /**
     * Number of `getGpuInfo` calls made so far; it stops rising at 2 because `onActivityCreated`
     * checks it before calling.
     */
    private short gpuInfoCount = 0;

    private HardWareInfo hardWareInfo = null;

    public ActivityLifecycle(HardWareInfo info) {
        this.hardWareInfo = info;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A try is made only while no GPU name has been recorded and fewer than two tries have
        // run. After that, later activities skip the call.
        if (gpuInfoCount < 2 && hardWareInfo != null && hardWareInfo.mGpuName == null) {
            // 获取GPU(opengl)信息
            hardWareInfo.getGpuInfo(activity);
            gpuInfoCount++;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // `destroy()` runs only when the counter is exactly 2 and a surface view still exists. If
        // the first try records a GPU name, the counter stays at 1 and this branch is never taken.
        if (gpuInfoCount == 2 && hardWareInfo != null && hardWareInfo.mOnlineGLSurfaceView != null) {
            hardWareInfo.destroy();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
