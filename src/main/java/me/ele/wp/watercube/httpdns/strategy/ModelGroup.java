/*
 * Pairs one resolver with its own GroupCache and serves each lookup cache-first: a hit is returned
 * as stored, and a miss goes to the resolver, whose successful result is re-wrapped with type 2
 * for local or 3 for HTTP and written to the cache. The value returned on a miss is the resolver's
 * own object, while later hits return the re-typed cached copy. ModeSelector builds one group of
 * each type, shares them between its two orders, and calls markUrgency on the HTTP group to change
 * its cache's TTL policy.
 */
package me.ele.wp.watercube.httpdns.strategy;

import java.util.ArrayList;
import java.util.List;

import me.ele.wp.watercube.httpdns.ElemeInetAddress;
import me.ele.wp.watercube.httpdns.internal.DNSLog;
import me.ele.wp.watercube.httpdns.internal.IDNS;

import p.r.o.x.y.PrivacyApi;

/**
 * 一个解析分组：内存缓存（GroupCache）+ 底层解析服务。
 *
 * 查询逻辑：
 * 1. 先查内存缓存（GroupCache）
 * 2. 命中则直接返回
 * 3. 未命中则走底层 IDNS（本地 DNS 或 HTTP DNS）并写入缓存
 */
public class ModelGroup implements IDNS {

    /**
     * GroupCache also compares against these to choose its TTL policy and log tags.
     */
    static int GROUP_TYPE_LOCAL = 0;   // 本地 DNS 分组标识
    static int GROUP_TYPE_HTTP = 1;    // HTTP DNS 分组标识

    private int groupType;
    // 内置的 GroupCache（内存缓存）
    private GroupCache cache;
    // 底层解析服务（由 LocalService/AliyunService 实现）
    private IDNS service;

    /**
     * The cache is created here with the same type, so each group owns exactly one cache.
     */
    ModelGroup(int type, IDNS service) {
        this.groupType = type;
        this.service = service;
        this.cache = new GroupCache(type);
    }

    /**
     * 标记本分组进入（true）或退出（false）紧急状态（免费版<->专业版）
     */
    synchronized void markUrgency(boolean happen) {
        // This locks the group, while cache writes lock the cache object, so lookups are not held
        // up by it.
        cache.markFreeToProStatus(happen);
    }

    /**
     * 查询单个地址。
     * 流程：内存缓存 → 命中返回，未命中走底层 service
     */
    @Override
    public ElemeInetAddress lookupIp(String host) {
        // The cache returns its first unexpired entry of any family, so a cached IPv6 address can
        // come back from this lookup.
        ElemeInetAddress address = cache.lookupIp(host);
        if (address == null) {
            DNSLog.logD(groupType == ModelGroup.GROUP_TYPE_HTTP ? "http_cache" : "local_cache",
                    "host:" + host + ",lookupIp not hit");
            // 缓存未命中，走底层服务
            address = service.lookupIp(host);
            // Nothing is cached on failure, so the next lookup for this host asks the resolver
            // again.
            if (address == null) {
                DNSLog.logD(groupType == ModelGroup.GROUP_TYPE_HTTP ? "http_service" : "local_service",
                        "host:" + host + ",lookupIp resolve fail");
                return null;
            }
            DNSLog.logD(groupType == ModelGroup.GROUP_TYPE_HTTP ? "http_service" : "local_service",
                    "host:" + host + ",lookupIp resolve success,ip:" + PrivacyApi.getHostAddress(address.getInetAddress()));
            // 包装成 LOCAL(2) 或 HTTP(3) 类型，写入缓存
            ElemeInetAddress target = new ElemeInetAddress(
                    groupType == ModelGroup.GROUP_TYPE_LOCAL ? 2 : 3,
                    address.getInetAddress(), host);
            // Replaces the host's whole cached list with this single entry and takes one TTL step.
            cache.addOrUpdateAddress(host, target);
        } else {
            DNSLog.logD(groupType == ModelGroup.GROUP_TYPE_HTTP ? "http_cache" : "local_cache",
                    "host:" + host + ",lookupIp hit,ip:" + PrivacyApi.getHostAddress(address.getInetAddress()));
        }
        // On a miss this is the resolver's object, not the re-typed copy just cached; on a hit it
        // is the cached copy carrying type 2 or 3.
        return address;
    }

    @Override
    public ElemeInetAddress lookupIpV6(String host) {
        ElemeInetAddress address = cache.lookupIpV6(host);
        if (address == null) {
            DNSLog.logD(groupType == ModelGroup.GROUP_TYPE_HTTP ? "http_cache" : "local_cache",
                    "host:" + host + ",lookupIpV6 not hit");
            address = service.lookupIpV6(host);
            if (address == null) {
                DNSLog.logD(groupType == ModelGroup.GROUP_TYPE_HTTP ? "http_service" : "local_service",
                        "host:" + host + ",lookupIpV6 resolve fail");
                return null;
            }
            DNSLog.logD(groupType == ModelGroup.GROUP_TYPE_HTTP ? "http_service" : "local_service",
                    "host:" + host + ",lookupIpV6 resolve success,ip:" + PrivacyApi.getHostAddress(address.getInetAddress()));
            ElemeInetAddress target = new ElemeInetAddress(
                    groupType == ModelGroup.GROUP_TYPE_LOCAL ? 2 : 3,
                    address.getInetAddress(), host);
            // Like lookupIp this overwrites the host's whole list, so addresses cached by
            // lookupIps are replaced by this one IPv6 entry.
            cache.addOrUpdateAddress(host, target);
        } else {
            DNSLog.logD(groupType == ModelGroup.GROUP_TYPE_HTTP ? "http_cache" : "local_cache",
                    "host:" + host + ",lookupIpV6 hit,ip:" + PrivacyApi.getHostAddress(address.getInetAddress()));
        }
        return address;
    }

    @Override
    public List<ElemeInetAddress> lookupIps(String host) {
        List<ElemeInetAddress> list = cache.lookupIps(host);
        if (list == null) {
            DNSLog.logD(groupType == ModelGroup.GROUP_TYPE_HTTP ? "http_cache" : "local_cache",
                    "host:" + host + ",lookupIps not hit");
            list = service.lookupIps(host);
            // An empty resolver list counts as failure and becomes null, so ModeSelector moves on
            // to the next group.
            if (list == null || list.size() == 0) {
                DNSLog.logD(groupType == ModelGroup.GROUP_TYPE_HTTP ? "http_service" : "local_service",
                        "host:" + host + ",lookupIps resolve fail");
                return null;
            }
            DNSLog.logD(groupType == ModelGroup.GROUP_TYPE_HTTP ? "http_service" : "local_service",
                    "host:" + host + ",lookupIps resolve success,ips size:" + list.size());
            List<ElemeInetAddress> inetAddress = new ArrayList<>(list.size());
            for (ElemeInetAddress address : list) {
                inetAddress.add(new ElemeInetAddress(
                        groupType == ModelGroup.GROUP_TYPE_LOCAL ? 2 : 3,
                        address.getInetAddress(), host));
            }
            // The batch shares one expiry; the list returned below is the resolver's, not these
            // re-typed copies.
            cache.addOrUpdateAddressList(host, inetAddress);
        } else {
            DNSLog.logD(groupType == ModelGroup.GROUP_TYPE_HTTP ? "http_cache" : "local_cache",
                    "host:" + host + ",lookupIps hit,ips size:" + list.size());
        }
        return list;
    }
}
