/*
 * Receives each node's result by node name, then a finishing JSONObject with integer flags.
 */
package com.valravel.ebai.netdiagnose.definition;

import com.valravel.ebai.netdiagnose.model.BaseDiagnoseMo;

import org.json.JSONObject;

public interface DiagnoseListener {

    void onDiagnoseResultUpdate(String nodeName, BaseDiagnoseMo mo);

    void onDiagnoseFinished(JSONObject result, int flags);
}
