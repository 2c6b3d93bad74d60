/*
 * Enumerates the log event categories. Each constant carries a numeric code, an English key and a
 * Chinese label, and getters expose them; codes step by hundreds, with three related kinds in the
 * 500 block and OTHER at 1000.
 */
package com.valravel.ebai.look.enums;

public enum LogType {
	CLICK(100, "clickEvent", "点击事件"), // 点击事件
	PAGE(200, "pageEvent", "页面事件"), // 页面事件
	NET(300, "netEvent", "网络事件"), // 网络事件
	EXCEPTION(400, "exceptionEvent", "异常事件"), // 异常事件
	TOUCH(500, "touchEvent", "触达事件"), // 触达事件
	NOTICE(501, "noticeEvent", "轮询事件"), // 轮询事件
	TACO(502, "tacoEvent", "taco事件"), // taco事件
	DEVICE(600, "deviceEvent", "设备事件"),
	APP(700, "appEvent", "应用事件"),
	DIAGNOSE(800, "diagnoseEvent", "网络诊断"),
	OTHER(1000, "otherEvent", "其他事件");

	public int getType() {
		return type;
	}

	public String getEnName() {
		return enName;
	}

	public String getCnName() {
		return cnName;
	}

	/**
	 * Set only by the constructor; the getters return them unchanged.
	 */
	private int type;
	private String enName;
	private String cnName;

	LogType(int type, String enName, String cnName) {
		this.type = type;
		this.enName = enName;
		this.cnName = cnName;
	}
}
