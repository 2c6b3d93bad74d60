/*
 * Holds a network state code with a description, and writes only the code into a caller-supplied
 * JSON object through the addParams override.
 */
package com.valravel.ebai.netdiagnose.model.net;

import com.valravel.ebai.netdiagnose.model.BaseDiagnoseMo;

import org.json.JSONException;
import org.json.JSONObject;

public class NetStatusMo extends BaseDiagnoseMo {
    private int state;
    private String stateDes;

    @Override
    public void addParams(JSONObject jobj) throws JSONException {
        // stateDes is not written here; it is reachable only through getStateDes.
        jobj.put("state", this.state);
    }

    public int getState() {
        return this.state;
    }

    public String getStateDes() {
        return this.stateDes;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStateDes(String stateDes) {
        this.stateDes = stateDes;
    }
}
