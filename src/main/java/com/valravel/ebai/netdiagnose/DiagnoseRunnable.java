/*
 * Runnable that runs a diagnose list through NetDiagnoseHelper.runDiagnose on the separate thread
 * diagnose() starts.
 */
package com.valravel.ebai.netdiagnose;

import java.util.List;

class DiagnoseRunnable implements Runnable {

	final NetDiagnoseHelper helper;
	final List diagnoses;

	DiagnoseRunnable(NetDiagnoseHelper helper, List diagnoses) {
		this.helper = helper;
		this.diagnoses = diagnoses;
	}

	public void run() {
		helper.runDiagnose(diagnoses);
	}

}
