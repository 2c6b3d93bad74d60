/*
 * Collects timestamps from ReactMarker events during one React Native launch and turns them into
 * stage durations. Callers record the start, named stages and module initialisation times.
 * onEndLaunchReactNative then copies the module times into the same map, builds the durations and
 * passes them once to mLaunchStatsCallBack. The committed flag is never reset, so only one launch
 * is reported.
 */
package com.valravel.ebai.reactnative.manager;

import android.os.SystemClock;

import com.valravel.ebai.reactnative.RnConfigs;
import com.facebook.react.bridge.ReactMarkerConstants;

import java.util.HashMap;

/**
 * RN 引擎初始化各阶段耗时统计（单例）。
 *
 * <p>通过 ReactMarker 事件驱动，记录从启动 RN 到 JS Bundle 执行完成的各阶段时间戳，
 * 最终计算各阶段耗时并通过 {@link RnConfigs#mLaunchStatsCallBack} 回调上报。</p>
 *
 * <p>统计阶段：</p>
 * <ul>
 *   <li>totalDuration — 总耗时（启动 → Bundle 执行完）</li>
 *   <li>createCatalystInstanceDuration — CatalystInstance 创建耗时</li>
 *   <li>customNativeModuleInitializeDuration — 自定义 NativeModule 初始化耗时</li>
 *   <li>allNativeModuleInitializeDuration — 全部 NativeModule 初始化耗时（第一个 → 最后一个）</li>
 * </ul>
 */
public class ReactNativeLaunchStatistics {

	/** 监控点：RN 引擎启动。 */
	public static final String MONITOR_POINT_REACT_NATIVE_LAUNCH = "ReactNativeLaunch";

	private static final String STAGE_START_LAUNCH_RN = "startLaunchRN";

	private static final String STAGE_END_LAUNCH_RN = "endLaunchRN";

	/**
	 * Maps stage names to uptime milliseconds. Besides the two launch keys and ReactMarker names,
	 * it holds the two module keys, whose values can be null.
	 */
	private HashMap<String, Long> stageTimes = new HashMap<>();

	/** 标记统计是否已上报（防止重复回调）。 */
	private boolean committed = false;

	/** 第一个 NativeModule 开始初始化的时间戳。 */
	private Long moduleInitStartTime = null;

	/** 最后一个 NativeModule 完成初始化的时间戳。 */
	private Long moduleInitEndTime = null;

	private ReactNativeLaunchStatistics() {
	}

	public static ReactNativeLaunchStatistics getInstance() {
		return InnerHolder.instance;
	}

	/** 记录启动 RN 的起始时间戳。仅在首次调用时记录，防止重复计时。 */
	public void onStartLaunchReactNative() {
		if (stageTimes.containsKey(STAGE_START_LAUNCH_RN)) {
			return;
		}
		// uptimeMillis is monotonic, so changes to the wall clock cannot skew the durations.
		stageTimes.put(STAGE_START_LAUNCH_RN, SystemClock.uptimeMillis());
	}

	/**
	 * 记录 RN 初始化完成时间戳，并触发报告上报。
	 * <p>仅触发一次，防止重复上报。收集前置时间 → 计算耗时 → 通过回调上报。</p>
	 */
	public void onEndLaunchReactNative() {
		if (committed) {
			return;
		}

		stageTimes.put(STAGE_END_LAUNCH_RN, SystemClock.uptimeMillis());

		// Null is stored when no module marker arrived; hasStageTime treats a null value as
		// missing, so that duration is simply left out.
		stageTimes.put("FirstModuleInitializeStart", moduleInitStartTime);
		stageTimes.put("LastModuleInitializeEnd", moduleInitEndTime);

		// Set before commit, so a call made during or after reporting returns at once.
		committed = true;
		commit(buildDurations());
	}

	/**
	 * 记录指定阶段的时间戳；已上报后不再记录。
	 *
	 * @param stage 阶段名称
	 */
	public void addStage(String stage) {
		if (committed) {
			return;
		}

		// A later marker with the same name overwrites the earlier timestamp, so the last
		// occurrence wins.
		stageTimes.put(stage, SystemClock.uptimeMillis());
	}

	/** 记录第一个 NativeModule 开始初始化的时间戳（仅首次）。 */
	public void reportFirstModuleInitializeStart() {
		if (moduleInitStartTime == null) {
			moduleInitStartTime = SystemClock.uptimeMillis();
		}
	}

	/** 记录最后一个 NativeModule 完成初始化的时间戳（每次覆盖，保留最新值）。 */
	public void reportLastModuleInitializeEnd() {
		moduleInitEndTime = SystemClock.uptimeMillis();
	}

	/**
	 * 构建各阶段耗时统计数据。
	 *
	 * <p>包含总耗时、CatalystInstance 创建耗时、自定义 NativeModule 耗时、
	 * 全部 NativeModule 耗时，仅在关键时间戳齐全时才计算对应字段。</p>
	 *
	 * @return 包含各阶段耗时的 HashMap（毫秒）
	 */
	private HashMap buildDurations() {
		HashMap durations = new HashMap();

		// When start or end is missing, for example an end marker without a start, the callback
		// receives an empty map.
		if (!(hasStageTime(STAGE_END_LAUNCH_RN)) || !(hasStageTime(STAGE_START_LAUNCH_RN))) {
			return durations;
		}

		// For example, start 1000 and end 1850 give a totalDuration of 850.
		long totalDuration = stageTimes.get(STAGE_END_LAUNCH_RN) - stageTimes.get(STAGE_START_LAUNCH_RN);
		durations.put("totalDuration", totalDuration);

		if (hasStageTime(ReactMarkerConstants.CREATE_CATALYST_INSTANCE_START.name()) && hasStageTime(ReactMarkerConstants.CREATE_CATALYST_INSTANCE_END.name())) {
			long createCatalystInstanceDuration = stageTimes.get(ReactMarkerConstants.CREATE_CATALYST_INSTANCE_END.name()) - stageTimes.get(ReactMarkerConstants.CREATE_CATALYST_INSTANCE_START.name());
			durations.put("createCatalystInstanceDuration", createCatalystInstanceDuration);
		}
		if (hasStageTime(ReactMarkerConstants.NATIVE_MODULE_INITIALIZE_START.name()) && hasStageTime(ReactMarkerConstants.NATIVE_MODULE_INITIALIZE_END.name())) {
			long customNativeModuleInitializeDuration = stageTimes.get(ReactMarkerConstants.NATIVE_MODULE_INITIALIZE_END.name()) - stageTimes.get(ReactMarkerConstants.NATIVE_MODULE_INITIALIZE_START.name());
			durations.put("customNativeModuleInitializeDuration", customNativeModuleInitializeDuration);

		}
		// For example, a first module start at 1200 and a last module end at 1500 give 300.
		if (hasStageTime("FirstModuleInitializeStart") && hasStageTime("LastModuleInitializeEnd")) {
			long allNativeModuleInitializeDuration = stageTimes.get("LastModuleInitializeEnd") - stageTimes.get("FirstModuleInitializeStart");

			durations.put("allNativeModuleInitializeDuration", allNativeModuleInitializeDuration);
		}
		return durations;
	}

	/**
	 * 将各阶段耗时数据通过全局回调上报。
	 *
	 * @param durations 各阶段耗时的 HashMap
	 */
	protected void commit(HashMap<String, Long> durations) {
		// Without a callback the durations are dropped, and a later call cannot resend them
		// because committed stays true.
		if (RnConfigs.mLaunchStatsCallBack != null) {
			RnConfigs.mLaunchStatsCallBack.logStats(durations);
		}
	}

	/**
	 * The null check is needed because onEndLaunchReactNative stores module times that may be
	 * null.
	 */
	private boolean hasStageTime(String stage) {
		return (stageTimes.containsKey(stage) && stageTimes.get(stage) != null);
	}

	/** 静态内部类单例，保证线程安全且懒加载。 */
	static class InnerHolder {

		private static final ReactNativeLaunchStatistics instance = new ReactNativeLaunchStatistics();
	}

}
