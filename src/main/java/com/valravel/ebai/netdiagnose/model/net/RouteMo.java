/*
 * Holds one traceroute hop (its number, the responding address and the cost) and turns it into a
 * JSON object for TraceRouteMo's routes array.
 */
package com.valravel.ebai.netdiagnose.model.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由信息
 */
public class RouteMo {
  private int hop;

  //远程ip
  private String ip = "*";

  // 耗时
  private long cost = -1;

  public long getCost() {
    return this.cost;
  }

  public int getHop() {
    return this.hop;
  }

  public String getIp() {
    return this.ip;
  }

  public void setCost(long cost) {
    this.cost = cost;
  }

  public void setHop(int hop) {
    this.hop = hop;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public JSONObject toJSONObj() {
    JSONObject jobj = new JSONObject();
    try {
      jobj.put("hop", this.hop);
      jobj.put("ip", this.ip);
      jobj.put("cost", this.cost);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return jobj;
  }
}
