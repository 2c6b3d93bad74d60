/*
 * Logs page lifecycle events for every activity of an application. Callbacks registered on the
 * Application time each creation and resume, and on resume and pause logLifeCycle sends a
 * parameter map through EBLookSt.logPage. The timing and memory fields are shared by all
 * activities.
 */
package com.valravel.ebai.look.listeners;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.valravel.ebai.look.EBLookSt;
import com.valravel.ebai.look.enums.LogLevel;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class LifecycleListener {
	private int appCount = 0;
	private long createdTime = 0;
	private long browseTime = 0;
	private long lastActivityResumedMem = 0;

	/**
	 * Each call adds another callback set over the same fields, so every event would be logged
	 * once per call.
	 */
	public void registerForegroundChanged(Application application) {
		Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
		activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				createdTime = System.currentTimeMillis();
			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {
				Long createUseTime = null;
				long newTime = System.currentTimeMillis();
				// Only the first resume after a create reports createUseTime, and clearing the
				// field stops later resumes from reusing it; created at 1000 ms and resumed at
				// 1350 ms gives 350.
				if (createdTime != 0) {
					createUseTime = newTime - createdTime;
					createdTime = 0;
				}
				browseTime = newTime;
				Map<String, Object> lifeCycleInfo = computeLifeCycle(activity);

				logLifeCycle(activity, "onResumed", createUseTime, null, lifeCycleInfo);
			}

			@Override
			public void onActivityPaused(Activity activity) {
				// Measured from the latest resume of any activity, not necessarily this one.
				Long browseUseTime = System.currentTimeMillis() - browseTime;

				logLifeCycle(activity, "onPaused", null, browseUseTime, null);
			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}

		};
		application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
	}

	private Map<String, Object> computeLifeCycle(Activity activity) {
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		Map<String, Object> extInfo = new HashMap<>();
		DecimalFormat decimalFormat = new DecimalFormat(".00");
		// Share of memory still available: 1 GB free of 4 GB gives 25.00%.
		extInfo.put("memPercent", decimalFormat.format((float) info.availMem / info.totalMem * 100) + "%");
		extInfo.put("lowMem", info.lowMemory);
		if (lastActivityResumedMem != 0) {
			// Subtraction binds before the shift, so the change in available bytes since the
			// previous resume becomes whole MiB, rounded down; 3,145,728 bytes more gives 3, and a
			// drop gives a negative value.
			extInfo.put("memIncrement", info.availMem - lastActivityResumedMem >> 20);
		}
		lastActivityResumedMem = info.availMem;
		return extInfo;
	}

	private void logLifeCycle(Activity activity, String pageCycle,
			Long createUseTime, Long browseUseTime,
			Map<String, Object> lifeCycleInfo) {
		// Failures are printed and swallowed so they never escape the lifecycle callback.
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("pageName", activity.getClass().getSimpleName());
			params.put("pageCycle", pageCycle);
			if (createUseTime != null) {
				params.put("createUseTime", createUseTime);
			}
			if (browseUseTime != null) {
				params.put("browseUseTime", browseUseTime);
			}
			if (lifeCycleInfo != null) {
				params.putAll(lifeCycleInfo);
			}
			EBLookSt.logPage(pageCycle, params, LogLevel.Warn, "pageLifeCycle", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
