/*
 * Holds one failed diagnosis: its name, node name, failure message and an untyped result.
 * toJSONObj builds a fresh JSONObject on each call with the name, message and result, leaving
 * nodeName out.
 */
package com.valravel.ebai.netdiagnose.model;

import com.valravel.ebai.netdiagnose.definition.TransformToJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class FailMo implements TransformToJSON {
    private String diagnoseName;
    private String nodeName;
    private String diagnoseFailMsg;
    private Object result;

    public String getDiagnoseFailMsg() {
        return diagnoseFailMsg;
    }

    public String getDiagnoseName() {
        return diagnoseName;
    }

    @Override
    public String getNodeName() {
        return nodeName;
    }

    public Object getResult() {
        return result;
    }

    public void setDiagnoseFailMsg(String diagnoseFailMsg) {
        this.diagnoseFailMsg = diagnoseFailMsg;
    }

    public void setDiagnoseName(String diagnoseName) {
        this.diagnoseName = diagnoseName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    public JSONObject toJSONObj() {
        JSONObject temp = new JSONObject();
        try {
            // With the Android JSONObject, putting a null value removes the key, so unset fields
            // are absent from the output rather than present as null.
            temp.put("diagnoseName",diagnoseName);
            temp.put("diagnoseFailMsg",diagnoseFailMsg);
            // result is stored as whatever object was set, with no conversion.
            temp.put("result",result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }
}
