/*
 * Forwards monitoring data to the UT analytics tracker. send() checks a global switch, logs the
 * url and event id, then builds a custom hit that carries both plus a channel marker, and sends it
 * through the default tracker.
 */
package com.taobao.monitor.adapter.network;

import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.logger.DataLoggerUtils;
import com.taobao.monitor.network.INetworkSender;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class UTSender implements INetworkSender {

    private static final String logTag = "UTSender";

    @Override
    public void send(String url, String eventid) {
        // When the UT switch in TBAPMConstants is off, nothing is logged or sent.
        if (!TBAPMConstants.needUpdateDataByUT){
            return;
        }
        DataLoggerUtils.log(logTag, url, eventid);
        Map<String,String> args = new HashMap<>();
        args.put("channel","UT");
        UTOriginalCustomHitBuilder utOriginalCustomHitBuilder = new UTOriginalCustomHitBuilder("-", 61004, "AliHAMonitor", eventid, url, args);
        UTAnalytics.getInstance().getDefaultTracker().send(utOriginalCustomHitBuilder.build());
    }

}
