/*
 * Checks whether the network is available and stores 1 or 0 in a NetStatusMo; a missing context is
 * reported as 0.
 */
package com.valravel.ebai.netdiagnose.diagnose.net;

import com.valravel.ebai.netdiagnose.diagnose.BaseDiagnoseImpl;
import com.valravel.ebai.netdiagnose.model.net.NetStatusMo;
import com.valravel.ebai.netdiagnose.utils.SystemUtils;

/**
 * 网络是否连接
 */

public class NetStatusDiagnose extends BaseDiagnoseImpl<NetStatusMo> {

    @Override
    public String getNodeName() {
        return  "netState";
    }



    @Override
    public NetStatusMo execute(NetStatusMo diagnoseLevel) {
        if(diagnoseLevel == null){
            diagnoseLevel = new NetStatusMo();
        }

        int state = 0;
        if(mContext != null){
            state = SystemUtils.isNetworkAvailable(mContext) ? 1 : 0;
        }

        // When the network is unavailable, the helper is told to stop the whole diagnosis and
        // records a network error before the state is written to the model.
        if(state == 0 && mHelper != null){
            // 如果检测到网络不通，直接停止后续检测
            mHelper.stopDiagnose();
            mHelper.recordNetError();
        }
        diagnoseLevel.setState(state);
        diagnoseLevel.setDiagnoseMsg(state != 0 ? "已连接网络" : "未连接网络");

        return diagnoseLevel;

    }

    @Override
    public String getDiagnoseName() {
        return "网络连接状态";
    }


}
