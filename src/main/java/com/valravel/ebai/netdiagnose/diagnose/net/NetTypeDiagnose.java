/*
 * Gathers the connection type, operator country code, signal level and local IP into a NetTypeMo.
 * For WiFi it reads the RSSI and the WiFi address; otherwise it reads operator data and the
 * cellular signal. It also publishes the type and the level's numeric value into mExtraData, which
 * CommonPingDiagnose reads to decide whether an all-failed ping run should stop.
 */
package com.valravel.ebai.netdiagnose.diagnose.net;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valravel.ebai.netdiagnose.diagnose.BaseDiagnoseImpl;
import com.valravel.ebai.netdiagnose.model.NetworkType;
import com.valravel.ebai.netdiagnose.model.SignalIntensity;
import com.valravel.ebai.netdiagnose.model.net.NetTypeMo;
import com.valravel.ebai.netdiagnose.utils.SystemUtils;

/**
 * 蜂窝网络 或 Wifi 信息检测
 */

public class NetTypeDiagnose extends BaseDiagnoseImpl<NetTypeMo> {

    public final static String EXTRA_KEY_NETWORK_TYPE = "networkType";
    public final static String EXTRA_KEY_INTENSITY = "intensity";


    @Override
    public String getNodeName() {
        return "netType";
    }

    @Override
    public NetTypeMo execute(NetTypeMo diagnoseLevel) {
        if (diagnoseLevel == null) {
            diagnoseLevel = new NetTypeMo();
        }

        // Without a context the model is returned with no fields set, and nothing is added to
        // mExtraData.
        if (mContext == null) {
            return diagnoseLevel;
        }

        NetworkType networkType = SystemUtils.getNetworkType(mContext);

        diagnoseLevel.setType(networkType);

        String localIP;
        // Stays UNKNOWN unless a branch below sets it.
        SignalIntensity level = SignalIntensity.UNKNOWN;
        // 运营商所在国家代码
        String countryCode = SystemUtils.getNetworkCountryCode(mContext);
        diagnoseLevel.setIsoCountryCode(countryCode);

        if (networkType == NetworkType.NETWORK_TYPE_WIFI) {
            // wifi强度等级
            int wifiRssi = SystemUtils.getWifiRssi(mContext);
            level = SystemUtils.calculateWifiLevel(wifiRssi);
            // 获取内网ip地址
            localIP = SystemUtils.getLocalIpByWifi(mContext);
        } else {
            // ISP
            diagnoseLevel.setMobileIsp(SystemUtils.getMobileIsp(mContext));
            // 运营商名字
            diagnoseLevel.setSimOperator(SystemUtils.getMobileIspDesc(mContext));
            // On API 23 and above, missing either location permission adds a notice and switches
            // to a reading based on signal strengths; with both granted, or below API 23,
            // getMobileIntensityLevel is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                // 无定位权限时提示
                diagnoseLevel.setDiagnoseMsg("未开启ACCESS_COARSE_LOCATION权限，无法获取信号强度结果");
                level = SystemUtils.getMobileIntensityLevelBySignalStrengths(mContext);
            } else {
                level = SystemUtils.getMobileIntensityLevel(mContext);
            }
            localIP = SystemUtils.getLocalIpByMobile();
        }

        // These keys are what CommonPingDiagnose reads, and there an intensity value of 1 or less
        // counts as a weak signal.
        if(mExtraData != null){
            mExtraData.put(EXTRA_KEY_NETWORK_TYPE,networkType);
            mExtraData.put(EXTRA_KEY_INTENSITY,level.value);
        }

        // 强度
        diagnoseLevel.setIntensity(level);
        // The description is set only for a known level.
        if (level != SignalIntensity.UNKNOWN) {
            diagnoseLevel.setIntensityDes(level.des);

        }

        // 内网IP
        diagnoseLevel.setLocalIP(localIP);

        return diagnoseLevel;
    }

    @Override
    public void stopDiagnose() {
        // Stopping releases resources held by SystemUtils.
        SystemUtils.releaseResource();
    }

    @Override
    public String getDiagnoseName() {
        return "网络连接类型";
    }
}
