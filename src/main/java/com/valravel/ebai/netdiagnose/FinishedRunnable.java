package com.valravel.ebai.netdiagnose;

class FinishedRunnable implements Runnable {

	final NetDiagnoseHelper helper;

	FinishedRunnable(NetDiagnoseHelper helper) {
		this.helper = helper;
	}

	/**
	 * Runs on the main thread. It may have been posted just before releaseRes, which nulls the
	 * listener; nothing is reported then.
	 */
	public void run() {
		if (helper.listener != null) {
			helper.listener.onDiagnoseFinished(helper.resultJson, helper.netErrorCount);
		}
	}

}
