/*
 * Runs a system location lookup as a diagnose item: execute starts SystemLocationUtils with a
 * LocationResultListener, then spins on locationDone until the listener has filled the result.
 */
package com.valravel.ebai.netdiagnose.diagnose;

import android.content.Context;

import com.valravel.ebai.netdiagnose.model.LocationMo;
import com.valravel.ebai.netdiagnose.utils.SystemLocationUtils;

public class LocationDiagnose extends BaseDiagnoseImpl<LocationMo> {

    // 由定位回调线程写入，诊断线程轮询读取
    volatile boolean locationDone;

    @Override
    public String getDiagnoseName() {
        return "定位信息";
    }

    @Override
    public String getNodeName() {
        return "location";
    }

    @Override
    public LocationMo execute(LocationMo result) {
        // Reset first so a flag left true by an earlier run does not end the wait at once.
        locationDone = false;
        if (result == null) result = new LocationMo();
        if (mContext == null) return result;
        SystemLocationUtils.getCurLocation(mContext, new LocationResultListener(this, result));
        while (!locationDone) ;
        return result;
    }
}
