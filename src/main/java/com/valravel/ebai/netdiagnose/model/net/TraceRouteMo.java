/*
 * Holds a traceroute to one host (result code and description, total cost and the ordered list of
 * RouteMo hops) and turns it into a JSON object. toJSONObj(boolean) lets MixtureResultMo leave out
 * the host. TraceRouteResultsMo keeps the host through the default overload.
 */
package com.valravel.ebai.netdiagnose.model.net;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraceRouteMo {
    //远程地址
    private String host;
    /**
     * Set as a whole through setRouteList and may stay null; the getter returns the same list the
     * setter received.
     */
    private List<RouteMo> routeList;
    private long cost = -1;

    //解析结果
    private int result;
    //解析结果描述
    private String resultDes;

    public long getCost() {
        return this.cost;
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

    public List<RouteMo> getRouteList() {
        return this.routeList;
    }

    public void setCost(long cost) {
        this.cost = cost;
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

    public void setRouteList(List<RouteMo> mos) {
        this.routeList = mos;
    }

    public JSONObject toJSONObj() {
        return this.toJSONObj(true);
    }

    public JSONObject toJSONObj(boolean ic) {
        JSONObject jobj = new JSONObject();

        try {
            if (ic)
                jobj.put("host", this.host);
            jobj.put("result", this.result);
            jobj.put("resultDes", this.resultDes);
            jobj.put("cost", this.cost);

            // routes is left out when the list is null or empty. Otherwise hops appear in list
            // order, each serialized by RouteMo.toJSONObj.
            if (this.routeList != null && this.routeList.size() > 0) {
                JSONArray ja = new JSONArray();
                for (RouteMo rm : this.routeList) {
                    ja.put(rm.toJSONObj());
                }

                jobj.put("routes", ja);
            }
        } catch (JSONException e) {
            // A failing put is printed, and the partly built object is returned.
            e.printStackTrace();
        }

        return jobj;
    }
}
