/*
 * Declares a begin/end holder and the status callbacks that setup steps report through;
 * BaseStatusCallback funnels each message, error and done event into report, which logs the new
 * state code next to the previous one and then stores it as lastCode.
 */
package com.uc.webview.internal.setup.component;

interface ComponentCallbackHolder {

	void begin();

	void end();

	interface StatusCallback {

		void onComponent(int state, ComponentInfo info);

		void onMessage(int state, String message);

		void onState(int state);

		void onError(int state, Throwable throwable);

		void onDone(int state);
	}

	// 基础回调，输出日志
	abstract class BaseStatusCallback implements StatusCallback {

		protected final String name;

		protected int lastCode = -10000;

		BaseStatusCallback(String name) {
			this.name = name;
		}

		@Override
		public void onComponent(int id, ComponentInfo info) {
			onMessage(id, info.fileName);
		}

		@Override
		public final void onDone(int state) {
			report(state, "", null);
		}

		@Override
		public final void onError(int id, Throwable throwable) {
			report(id, "", throwable);
		}

		@Override
		public final void onMessage(int state, String message) {
			report(state, message == null ? "" : message, null);
		}

		public void report(int state, String message, Throwable throwable) {
			// Logging before the assignment lets the line show the move from the prior code to
			// this one; the first report shows the -10000 starting value as the prior code.
			log(state, message, throwable);
			lastCode = state;
		}

		/**
		 * 默认实现，输出日志
		 */
		protected void log(int state, String message, Throwable throwable) {
			// The throwable is a fourth argument for three %s slots, so String.format ignores it
			// and Logger2.extractThrowable picks it up for the stack trace.
			Logger2.log(SetupCodes.Names.levelOf(state), name, "[%s <- %s] %s",
					SetupCodes.Names.nameOf(state), SetupCodes.Names.nameOf(lastCode), message, throwable);
		}
	}
}
