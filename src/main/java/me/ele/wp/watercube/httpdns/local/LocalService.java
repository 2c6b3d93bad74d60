/*
 * Resolves a host through the system resolver with InetAddress.getAllByName, then keeps only the
 * address family each of the three IDNS lookups asks for. Each lookup times itself, reports to
 * AnswerInstance whether a usable address was found and how long it took, and logs the duration. A
 * resolver exception is recorded as a local failure on AnswerInstance and on the shared
 * ModeSelector, whose failure window may then switch every host to the HTTP-first order. Results
 * are wrapped as ElemeInetAddress with type 0; ModelGroup re-wraps them before caching.
 */
package me.ele.wp.watercube.httpdns.local;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import me.ele.wp.watercube.httpdns.ElemeInetAddress;
import me.ele.wp.watercube.httpdns.IRemoteConfig;
import me.ele.wp.watercube.httpdns.internal.AnswerInstance;
import me.ele.wp.watercube.httpdns.internal.DNSLog;
import me.ele.wp.watercube.httpdns.internal.IDNS;
import me.ele.wp.watercube.httpdns.internal.TimeUtil;
import me.ele.wp.watercube.httpdns.strategy.ModeSelector;

/**
 * LocalService（本地 DNS 解析服务）
 * 调用系统 InetAddress.getAllByName() 进行解析。
 * 支持三种解析模式：
 *   1. lookupIp()     — 只返回第一个 IPv4 地址
 *   2. lookupIps()    — 返回所有非 IPv6 地址列表
 *   3. lookupIpV6()   — 只返回 IPv6 地址
 */
public class LocalService implements IDNS {

    private IRemoteConfig remoteConfig;
    /**
     * The selector that routes lookups to this service; addLocalFail feeds its local failure
     * window, so a burst of resolver errors here can change routing for all hosts.
     */
    private ModeSelector modeSelector;

    public LocalService(ModeSelector modeSelector, IRemoteConfig remoteConfig) {
        this.modeSelector = modeSelector;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public ElemeInetAddress lookupIp(String host) {
        long s = System.nanoTime();
        InetAddress[] addresses = null;
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            AnswerInstance.getInstance().recordLocalFail(host);
            // Counted only when the device reports a network; see ModeSelector.addLocalFail.
            modeSelector.addLocalFail();
            return null;
        }
        if (addresses == null) return null;
        // 选取第一个 IPv4 地址
        InetAddress address = null;
        // IPv6 entries are passed over, so a host that resolves only to IPv6 leaves address null
        // and a miss is recorded before null is returned.
        for (InetAddress iNet : addresses) {
            if (iNet instanceof Inet4Address) {
                address = iNet;
                break;
            }
        }

        long e = System.nanoTime();
        // The second argument is 1 when an IPv4 address was found and 0 otherwise; the elapsed
        // nanoseconds are converted to milliseconds for the record.
        AnswerInstance.getInstance().recordLocalDnsCostTime(host,
                address == null ? 0 : 1, TimeUtil.nanosecondToMills(e - s), remoteConfig);
        DNSLog.logD("LocalService", "lookupIp consume" + TimeUtil.nanosecondToMills(e - s) + "ms");
        return address == null ? null : new ElemeInetAddress(0, address, host);
    }

    @Override
    public List<ElemeInetAddress> lookupIps(String host) {
        long s = System.nanoTime();
        InetAddress[] addresses = null;
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            AnswerInstance.getInstance().recordLocalFail(host);
            modeSelector.addLocalFail();
            return null;
        }
        if (addresses == null) return null;
        // 返回所有非 IPv6 地址
        List<ElemeInetAddress> list = new ArrayList<>();
        for (InetAddress address : addresses) {
            // Everything that is not Inet6Address is kept, so a host with only IPv6 records yields
            // an empty list rather than null; ModelGroup treats that empty list as a failed
            // resolve.
            if (!(address instanceof Inet6Address)) {
                list.add(new ElemeInetAddress(0, address, host));
            }
        }
        long e = System.nanoTime();
        AnswerInstance.getInstance().recordLocalDnsCostTime(host,
                list.size() == 0 ? 0 : 1, TimeUtil.nanosecondToMills(e - s), remoteConfig);
        DNSLog.logD("LocalService", "lookupIps consume" + TimeUtil.nanosecondToMills(e - s) + "ms");
        // The list may be empty; null comes back only when the resolver throws or gives no array.
        return list;
    }

    @Override
    public ElemeInetAddress lookupIpV6(String host) {
        long s = System.nanoTime();
        InetAddress[] addresses = null;
        try {
            // A resolver exception here does not return early: addresses stays null, the search
            // loop is skipped, and a miss with its cost is still recorded before null is returned.
            addresses = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            AnswerInstance.getInstance().recordLocalFail(host);
            modeSelector.addLocalFail();
        }
        // 只查找 IPv6 地址
        InetAddress inetAddress6 = null;
        if (addresses != null) {
            for (InetAddress address : addresses) {
                // Takes the first IPv6 address in resolver order; IPv4 results are ignored.
                if (address instanceof Inet6Address) {
                    inetAddress6 = address;
                    break;
                }
            }
        }
        long e = System.nanoTime();
        AnswerInstance.getInstance().recordLocalDnsCostTime(host,
                inetAddress6 == null ? 0 : 1, TimeUtil.nanosecondToMills(e - s), remoteConfig);
        DNSLog.logD("LocalService", "lookupIpV6 consume" + TimeUtil.nanosecondToMills(e - s) + "ms");
        return inetAddress6 == null ? null : new ElemeInetAddress(0, inetAddress6, host);
    }
}
