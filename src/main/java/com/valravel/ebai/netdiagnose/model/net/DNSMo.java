/*
 * Collects the DNS results for one host (an overall result code, its description, the total cost
 * and a list of per-lookup DNSAnalysisMo entries) and serializes them to JSON. toJSONObj(boolean)
 * lets an enclosing object drop the host key. MixtureResultMo does this because it writes the host
 * once at its own top level.
 */
package com.valravel.ebai.netdiagnose.model.net;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DNSMo {
    /**
     * Can be replaced, even with null, through setDnsAnalysisList; addDnsAnalysis and toJSONObj
     * both handle a null list.
     */
    private List<DNSAnalysisMo> dnsAnalysisList = new ArrayList<>();
    private String host;
    private long cost = -1;
    //解析结果
    private int result;
    private String resultDes;

    public void addDnsAnalysis(DNSAnalysisMo m) {
        // Re-creates the list when the setter left it null, so adding after
        // setDnsAnalysisList(null) still works.
        if (dnsAnalysisList == null) {
            dnsAnalysisList = new ArrayList<>();
        }

        this.dnsAnalysisList.add(m);
    }

    public long getCost() {
        return this.cost;
    }

    public List<DNSAnalysisMo> getDnsAnalysisList() {
        return this.dnsAnalysisList;
    }

    public String getHost() {
        return this.host;
    }

    public int getResult() {
        return this.result;
    }

    public String getResultDes() {
        return this.resultDes;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public void setDnsAnalysisList(List<DNSAnalysisMo> dnsAnalysisList) {
        this.dnsAnalysisList = dnsAnalysisList;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setResultDes(String resultDes) {
        this.resultDes = resultDes;
    }

    public JSONObject toJSONObj() {
        return this.toJSONObj(true);
    }

    /**
     * ic decides only whether host is written; result, resultDes and cost are written in both
     * cases.
     */
    public JSONObject toJSONObj(boolean ic) {
        JSONObject jobj = new JSONObject();
        try {
            if (ic)
                jobj.put("host", this.host);

            jobj.put("result", this.result);
            jobj.put("resultDes", this.resultDes);
            jobj.put("cost", this.cost);

            // dnsList is left out entirely when there are no entries, rather than being written as
            // an empty array.
            if (this.dnsAnalysisList != null && this.dnsAnalysisList.size() > 0) {
                JSONArray ja = new JSONArray();
                for (DNSAnalysisMo m : this.dnsAnalysisList) {
                    ja.put(m.toJSONObj());
                }

                jobj.put("dnsList", ja);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jobj;
    }

}
