/*
 * Rejects a click that comes within 300 ms of the previous call, and every call, allowed or not,
 * restarts that 300 ms window.
 */
package me.ele.im.limoo.utils;

/**
 * 防止短期间重复点击
 */
public class ClickUtils {

	private static final int MIN_CLICK_DELAY_TIME = 300;
	private static long lastClickTime;

	public static boolean isAllowClick() {
		boolean flag = false;
		long curClickTime = System.currentTimeMillis();
		if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			flag = true;
		}
		lastClickTime = curClickTime;
		return flag;
	}
}
