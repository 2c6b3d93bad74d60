/*
 * Runs DNSUtils.diagnoiseHost for one host together with its IP set as a Callable, so the check
 * can be submitted to an executor.
 */
package com.valravel.ebai.netdiagnose.task;

import com.valravel.ebai.netdiagnose.model.net.DNSMo;
import com.valravel.ebai.netdiagnose.utils.DNSUtils;

import java.util.Set;
import java.util.concurrent.Callable;

public class DnsDiagnoseTask implements Callable<DNSMo> {
    private String host;
    private Set<String> ips;

    public DnsDiagnoseTask(String host, Set<String> ips) {
        this.host = host;
        this.ips = ips;
    }

    @Override
    public DNSMo call() {
        return DNSUtils.diagnoiseHost(host, ips);
    }

}
