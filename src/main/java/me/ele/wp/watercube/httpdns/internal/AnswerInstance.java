package me.ele.wp.watercube.httpdns.internal;

import java.util.concurrent.atomic.AtomicLong;

import me.ele.wp.watercube.httpdns.IRemoteConfig;

/**
 * Records the DNS module's events (failures, limits reached, resolve costs) to the DNS log and
 * keeps their counts.
 */
public class AnswerInstance {

    /**
     * Eager singleton. The counters are atomic because failures may be recorded from different
     * threads.
     */
    private static final AnswerInstance INSTANCE = new AnswerInstance();

    private final AtomicLong localFails = new AtomicLong();
    private final AtomicLong httpDnsFails = new AtomicLong();

    public static AnswerInstance getInstance() {
        return INSTANCE;
    }

    public void recordLocalFail(String host) {
        // The log line carries the running total including this failure, so the third failure logs
        // count:3.
        DNSLog.logI("answer", "local resolve fail,host:" + host + ",count:" + localFails.incrementAndGet());
    }

    public void recordHttpDNSFail(String host) {
        DNSLog.logI("answer", "httpdns resolve fail,host:" + host + ",count:" + httpDnsFails.incrementAndGet());
    }

    public void recordLocalFailLimit() {
        DNSLog.logI("answer", "local fail limit");
    }

    public void recordCertificateErrorLimit() {
        DNSLog.logI("answer", "certificate error limit");
    }

    public void recordHttpDNSFailLimit() {
        DNSLog.logI("answer", "httpdns fail limit");
    }

    /**
     * Recorded only when the remote config turns cost recording on.
     */
    public void recordLocalDnsCostTime(String host, int success, long costMillis, IRemoteConfig config) {
        recordCostTime("local", host, success, costMillis, config);
    }

    public void recordHttpDnsCostTime(String host, int success, long costMillis, IRemoteConfig config) {
        recordCostTime("httpdns", host, success, costMillis, config);
    }

    private void recordCostTime(String type, String host, int success, long costMillis, IRemoteConfig config) {
        // Boolean.TRUE.equals treats a null setting as off, so costs are never recorded under
        // DefaultConfig.
        if (config == null || !Boolean.TRUE.equals(config.enableRecordCostTime())) {
            return;
        }
        DNSLog.logI("answer", type + " cost,host:" + host + ",success:" + success + ",cost:" + costMillis + "ms");
    }

    /**
     * Counts only grow; nothing here resets them.
     */
    public long getLocalFailCount() {
        return localFails.get();
    }

    public long getHttpDNSFailCount() {
        return httpDnsFails.get();
    }
}
