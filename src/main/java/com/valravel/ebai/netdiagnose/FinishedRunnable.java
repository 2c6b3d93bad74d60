package com.valravel.ebai.netdiagnose;

class FinishedRunnable implements Runnable {

	final NetDiagnoseHelper helper;

	FinishedRunnable(NetDiagnoseHelper helper) {
		this.helper = helper;
	}

	/**
	 * Runs on the main thread. If releaseRes has already nulled the listener, this would throw,
	 * but releaseRes removes pending callbacks first.
	 */
	public void run() {
		helper.listener.onDiagnoseFinished(helper.resultJson, helper.netErrorCount);
	}

}
