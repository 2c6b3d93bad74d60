/*
 * Computes how long to wait before a component download, in milliseconds. A current hour blocked
 * by global setting 166 takes precedence and defers to a random second within the next unblocked
 * hour. Otherwise a random delay, sized by global setting 114, applies until that many seconds
 * have passed since start.
 */
package com.uc.webview.internal.setup.component;

import android.text.TextUtils;

import com.uc.webview.base.GlobalSettings;

import java.util.Random;

/**
 * 组件下载随机延迟
 */
final class RandomDelay {

	/**
	 * 计算组件下载延迟，单位毫秒
	 */
	static long computeDelay(long start) {
		// 按小时屏蔽指定下载
		long wait = hourDelay();
		// hourDelay returns -1 when every hour is blocked or the hour is out of range, which falls
		// through to the random delay.
		if (wait > 0) {
			return wait;
		}

		// 随机延迟下载
		// GS 114 控制随机范围（秒）
		int interval = (int) (System.currentTimeMillis() - start);
		if (start <= 0 || interval < 0) {
			interval = 0;
		}
		int randomRange = GlobalSettings.get(114, 45);
		if (randomRange < 5 || randomRange >= 1000) {
			randomRange = 45;
		}
		if (interval < randomRange * 1000) {
			// Example: a range of 45 s with 10000 ms elapsed gives 35000 ms plus up to 44999 ms;
			// once 45000 ms have elapsed no delay is added.
			wait = randomRange * 1000 - interval + new Random().nextInt(randomRange * 1000);
			return wait;
		}
		return 0;
	}

	static final class BlockedHours {

		static final boolean[] blocked = new boolean[24];

		static {
			boolean[] $ = blocked;
			for (int i = 0, n = $.length; i < n; i++) {
				$[i] = false;
			}

			String hours = GlobalSettings.get(166, "");
			if (!TextUtils.isEmpty(hours)) {
				String[] split = hours.split(",");
				if (split != null && split.length != 0) {
					for (String hour : split) {
						// Entries are trimmed, and non-numbers and values outside 0 to 23 are
						// skipped, so "1, 2,x,25" blocks hours 1 and 2.
						int i = parseHour(hour);
						if (i != -1) {
							blocked[i] = true;
						}
					}
				}
			}
		}

		private static int parseHour(String hour) {
			if (hour == null) return -1;
			hour = hour.trim();
			if (hour.length() == 0) return -1;
			try {
				int i = Integer.parseInt(hour);
				if (i < 0 || i > 23) return -1;
				return i;
			} catch (Throwable ignored) {}
			return -1;
		}
	}

	private static long hourDelay() {
		int hour = Clock.currentHour();
		if (hour < 0 || hour > 23) {
			return -1;
		}

		// 如果当前小时无需屏蔽直接返回
		if (!BlockedHours.blocked[hour]) {
			return 0;
		}

		// 如果当前小时被屏蔽，往后一天找下一个可以下载的段
		int i = hour;
		int max = i + 24;
		for (++i; i < max; ++i) {
			if (!BlockedHours.blocked[i % 24]) {
				// 找到一个有效时段,返回，如果i == max说明被“屏蔽”了
				break;
			}
		}
		// 被屏蔽的时段，设置random范围为60*60秒
		if (i != max) {
			long random = new Random().nextInt(60 * 60);
			// i can pass 23 to mean the next day: with hour 23 blocked and hour 0 free, i is 24,
			// giving a target of 86400 s plus a random offset within that hour.
			long wait = (i * 60 * 60 + random) - Clock.secondsOfDay();
			return wait * 1000;
		}

		return -1;
	}
}
