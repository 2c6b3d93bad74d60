package com.valravel.ebai.reactnative.manager;

import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;

/**
 * RN 启动统计调度器（单例）。
 *
 * <p>在 Application 创建时注册 {@link ReactMarker} 监听器，将底层 RN 引擎发出的
 * 各阶段事件分发给 {@link ReactNativeLaunchStatistics} 进行耗时统计。</p>
 *
 * <p>分发时序：</p>
 * <ol>
 *   <li>GET_REACT_INSTANCE_MANAGER_START → 开始统计</li>
 *   <li>CREATE_CATALYST_INSTANCE_START/END → 记录 CatalystInstance 创建耗时</li>
 *   <li>NATIVE_MODULE_INITIALIZE_START/END → 记录 NativeModule 初始化耗时</li>
 *   <li>INITIALIZE_MODULE_START → 记录第一个 NativeModule 开始时间</li>
 *   <li>INITIALIZE_MODULE_END → 记录最后一个 NativeModule 结束时间</li>
 *   <li>RUN_JS_BUNDLE_END → 结束统计并上报</li>
 * </ol>
 */
public class ReactNativeLaunchStatsManager {

	private ReactNativeLaunchStatsManager() {
	}

	public static ReactNativeLaunchStatsManager getInstance() {
		return ReactNativeLaunchStatsManager.InnerHolder.instance;
	}

	/**
	 * 在 Application.onCreate 中调用。
	 * 注册 ReactMarker 监听器，开始接收并分发 RN 引擎的阶段事件。
	 */
	public void onApplicationCreate() {
		// Registered once at startup so that GET_REACT_INSTANCE_MANAGER_START is seen before the
		// first host is created.
		ReactMarker.addListener(ReactNativeLaunchStatsManager::dispatchMarker);
	}

	/**
	 * ReactMarker 事件分发入口。
	 *
	 * <p>将不同类型的 Marker 事件路由到 {@link ReactNativeLaunchStatistics} 的对应方法，
	 * 其余事件被忽略。</p>
	 *
	 * @param name 标记类型，由 RN 底层引擎触发
	 * @param tag  标记附带的标签
	 * @param type 标记附带的整数参数（未使用）
	 */
	private static void dispatchMarker(ReactMarkerConstants name, String tag, int type) {
		switch (name) {
			case GET_REACT_INSTANCE_MANAGER_START:
				ReactNativeLaunchStatistics.getInstance().onStartLaunchReactNative();
				break;
			case CREATE_CATALYST_INSTANCE_START:
			case CREATE_CATALYST_INSTANCE_END:
				ReactNativeLaunchStatistics.getInstance().addStage(name.name());
				break;
			case NATIVE_MODULE_INITIALIZE_START:
			case NATIVE_MODULE_INITIALIZE_END:
				ReactNativeLaunchStatistics.getInstance().addStage(name.name());
				break;
			case INITIALIZE_MODULE_START:
				// 首次到达记录起点
				ReactNativeLaunchStatistics.getInstance().reportFirstModuleInitializeStart();
				break;
			case INITIALIZE_MODULE_END:
				// 每次到达覆盖记录终点
				ReactNativeLaunchStatistics.getInstance().reportLastModuleInitializeEnd();
				break;
			// Ends statistics and reports; only the first such marker counts.
			case RUN_JS_BUNDLE_END:
				ReactNativeLaunchStatistics.getInstance().onEndLaunchReactNative();
				break;
			default:
				break;
		}
	}

	/** 静态内部类单例，保证线程安全且懒加载。 */
	static class InnerHolder {

		private static final ReactNativeLaunchStatsManager instance = new ReactNativeLaunchStatsManager();
	}
}
