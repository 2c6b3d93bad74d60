/*
 * Describes a whole diagnosis run: the target hosts mapped to their IP sets, start time, end time
 * and cost. It serialises under the fixed node name "index". toJSONObj writes diagnoseTime and
 * cost but not diagnoseEndTime.
 */
package com.valravel.ebai.netdiagnose.model;

import com.valravel.ebai.netdiagnose.definition.TransformToJSON;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexMo implements TransformToJSON{
    //诊断的域名
    private Map<String, Set<String>> hosts;
    //诊断所花的总时间
    private long cost;
    //诊断开始时间
    private long diagnoseTime;
    //诊断结束时间
    private long diagnoseEndTime;

    public long getCost() {
        return cost;
    }

    public long getDiagnoseEndTime() {
        return diagnoseEndTime;
    }

    public long getDiagnoseTime() {
        return diagnoseTime;
    }

    public Map<String, Set<String>> getHosts() {
        return hosts;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public void setDiagnoseEndTime(long diagnoseEndTime) {
        this.diagnoseEndTime = diagnoseEndTime;
    }

    public void setDiagnoseTime(long diagnoseTime) {
        this.diagnoseTime = diagnoseTime;
    }

    public void setHosts(Map<String, Set<String>> hosts) {
        this.hosts = hosts;
    }

    @Override
    public String getNodeName() {
        return "index";
    }

    @Override
    public JSONObject toJSONObj() {
        JSONObject object = new JSONObject();
        try {
            if(hosts != null && hosts.size() > 0){
                JSONArray list = new JSONArray();
                // Each host becomes its own one-key object in an array; for example {"a.com": ips}
                // yields hosts: [{"a.com": ips}].
                for(String key : hosts.keySet()){
                    JSONObject temp = new JSONObject();
                    temp.put(key,hosts.get(key));
                    list.put(temp);
                }
                object.put("hosts",list);
            }else{
                // A null or empty map produces this message in place of the hosts array.
                object.put("diagnoseMsg","指定域名集合为空");
            }
            object.put("diagnoseTime",diagnoseTime);
            object.put("cost",cost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
