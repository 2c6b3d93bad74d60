package com.valravel.ebai.netdiagnose.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location result carrying longitude, latitude, an address and an int result. addParams adds these
 * four fields to the base class JSON.
 */
public class LocationMo extends BaseDiagnoseMo {
    //经度，纬度
    private double locLng = -1;
    private double locLat = -1;
    //地址
    private String address;
    //结果
    private int result;
    public String getAddress() {
        return address;
    }

    public double getLocLat() {
        return locLat;
    }

    public double getLocLng() {
        return locLng;
    }

    public int getResult() {
        return result;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocLat(double locLat) {
        this.locLat = locLat;
    }

    public void setLocLng(double locLng) {
        this.locLng = locLng;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public void addParams(JSONObject jsonObject) throws JSONException {
        jsonObject.put("locLng", locLng);
        jsonObject.put("locLat", locLat);
        // A null address removes the key instead of writing a null value.
        jsonObject.put("address", address);
        jsonObject.put("result", result);
    }
}
