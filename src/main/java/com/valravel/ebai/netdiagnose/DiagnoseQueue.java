/*
 * Ordered list of Diagnose items that the builder fills and hands to NetDiagnoseHelper.
 * getDiagnoses returns the live list.
 */
package com.valravel.ebai.netdiagnose;

import com.valravel.ebai.netdiagnose.definition.Diagnose;

import java.util.LinkedList;
import java.util.List;

public class DiagnoseQueue {

	private List<Diagnose> diagnoses;

	public DiagnoseQueue() {
		diagnoses = new LinkedList<Diagnose>();
	}

	public List<Diagnose> getDiagnoses() {
		return diagnoses;
	}

	/**
	 * Duplicates are judged by contains, so by Diagnose.equals; with canRepet true every call
	 * appends.
	 */
	public void addDiagnose(Diagnose diagnose, boolean canRepet) {
		if (canRepet || !diagnoses.contains(diagnose)) {
			diagnoses.add(diagnose);
		}
	}

	public void clear() {
		diagnoses.clear();
	}

}
