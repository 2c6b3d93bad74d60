/*
 * Callable that pings one host through PingUtils, passing the count and timeout on unchanged and
 * returning the PingMo it builds.
 */
package com.valravel.ebai.netdiagnose.task;

import com.valravel.ebai.netdiagnose.model.net.PingMo;
import com.valravel.ebai.netdiagnose.utils.PingUtils;

import java.util.concurrent.Callable;

public class PingTask implements Callable<PingMo> {
    private String host;
    private int count;
    private long timeout;

    public PingTask(String host, int count, long timeout) {
        this.host = host;
        this.count = count;
        this.timeout = timeout;
    }

    @Override
    public PingMo call() {
        return PingUtils.getPingResult(this.host, this.count, this.timeout);
    }
}
