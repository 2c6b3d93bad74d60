/*
 * Starts a React Native engine ahead of use, during application start. When a warm-up bundle is
 * configured, it looks up the manifest PreloadBundleManager saved for that bundle. If one is
 * found, it gets a host from ReactNativeHostManager and begins building its React context in the
 * background. The host is kept in a static field. In DEBUG builds it also logs every ReactMarker
 * event.
 */
package com.valravel.ebai.reactnative.manager;

import android.text.TextUtils;
import android.util.Log;

import com.valravel.ebai.reactnative.RnConfigs;
import com.valravel.ebai.reactnative.container.ReactNativeHostManager;
import com.valravel.ebai.reactnative.model.SavedManifestsModel;
import com.facebook.common.logging.FLogDefaultLoggingDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;

/** RN 引擎预热管理：启动时在后台创建 ReactContext。 */
public class ReactNativeHostWarmUpManager {

	/** 持有已预热的 ReactNativeHost 强引用。 */
	private static ReactNativeHost reactNativeHost;

	private ReactNativeHostWarmUpManager() {
	}

	public static ReactNativeHostWarmUpManager getInstance() {
		return Holder.instance;
	}

	/**
	 * 在 Application.onCreate 中调用。
	 * DEBUG 环境下注册 ReactMarker 监听器，将 RN 初始化阶段事件打印到 Logcat；
	 * 若配置了预热 bundle 且本地已保存其 manifest，则在后台预创建 ReactContext。
	 */
	public void onApplicationCreate() {
		// The debug marker listener is registered only in DEBUG builds.
		if (RnConfigs.DEBUG) {
			FLogDefaultLoggingDelegate.getInstance().setApplicationTag("rnwarmup");
			FLogDefaultLoggingDelegate.getInstance().setMinimumLoggingLevel(Log.DEBUG);
			ReactMarker.addListener(ReactNativeHostWarmUpManager::logReactMarker);
		}

		if (!TextUtils.isEmpty(RnConfigs.mWarmupBundleName)) {
			SavedManifestsModel.ExtBundleManifestModel bundleManifestModel = PreloadBundleManager.getInstance()
				.getSavedManifest(RnConfigs.mWarmupBundleName);
			// Null until a previous download has saved this bundle's manifest, so no warm-up
			// happens before then.
			if (bundleManifestModel != null) {
				reactNativeHost = ReactNativeHostManager.getInstance().getReactNativeHost(bundleManifestModel, null);
				// Runs asynchronously; onApplicationCreate returns without waiting for the context
				// to be ready.
				reactNativeHost.getReactInstanceManager().createReactContextInBackground();
			}
		}
	}

	/**
	 * The integer argument of the marker is not logged.
	 */
	private static void logReactMarker(ReactMarkerConstants name, String path, int extra) {
		Log.d("rnwarmup:ReactMarker", name.name() + " | " + path);
	}

	/** 静态内部类单例，保证线程安全且懒加载。 */
	static class Holder {
		static final ReactNativeHostWarmUpManager instance = new ReactNativeHostWarmUpManager();
	}

}
