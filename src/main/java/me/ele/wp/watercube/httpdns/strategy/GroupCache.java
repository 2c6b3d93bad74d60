/*
 * Keeps an in-memory list of resolved addresses per host, each with an absolute expiry, in front
 * of one ModelGroup's resolver. Writes replace a host's whole list under the object lock and take
 * their TTL in minutes from TTLManager; reads scan the list without locking and skip expired
 * entries, which stay until the next write. TTLManager gives a fixed 5 minutes unless this is an
 * HTTP cache that has been told the switch to pro happened, in which case each write for a host
 * steps its TTL up. markFreeToProStatus is the only path that changes that policy.
 */
package me.ele.wp.watercube.httpdns.strategy;

import java.net.Inet6Address;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.wp.watercube.httpdns.ElemeInetAddress;
import me.ele.wp.watercube.httpdns.internal.DNSLog;
import me.ele.wp.watercube.httpdns.internal.IDNS;
import me.ele.wp.watercube.httpdns.internal.TimeUtil;

import p.r.o.x.y.PrivacyApi;

/**
 * ModelGroup 内置的 DNS 缓存。
 *
 * 缓存策略：
 * - LOCAL 模式：ttl = 5 分钟（固定）
 * - HTTP 模式（免费版）：固定 TTL = 5 分钟
 * - HTTP 模式（Pro 版）：分段 TTL = {1, 4, 8, 16} 分钟（随解析次数递增）
 * - 切换到 Pro（markFreeToProStatus=true 且 type=LOCAL）：清空缓存
 *
 * 缓存 key：host（域名）
 * 缓存 value：DNSCache{host, ElemeInetAddress, expireTime}
 */
public class GroupCache implements IDNS {

    /**
     * Each host maps to a CopyOnWriteArrayList, so lookups can iterate a snapshot while a writer
     * clears and refills the list.
     */
    private ConcurrentHashMap<String, List<DNSCache>> entries = new ConcurrentHashMap<>();

    // 专用于 HTTP DNS 模式的动态 TTL 管理器
    private static class TTLManager {
        // 分段 TTL（分钟）：{1分钟, 4分钟, 8分钟, 16分钟}
        static final int[] TTL = new int[]{1, 4, 8, 16};
        static final int defaultTTL = 5;    // 默认 TTL=5分钟
        static final int DEFAULT_INDEX = 0;

        // 是否处于 Pro 版场景
        boolean freeToPro = false;
        // 每个 host 当前使用的 TTL 分段 index
        ConcurrentHashMap<String, Integer> ttlIndex = new ConcurrentHashMap<>();

        // type=1（HTTP 模式）才应用动态 TTL
        int type;

        TTLManager(int type) {
            this.type = type;
        }

        /**
         * Each call advances the host's step, so successive writes in pro mode get 1 minute (index
         * stored as 1), then 4 (stored 2), 8 (stored 3), 16 (stored 4), and after that the read
         * index is capped at 3, giving 16 minutes every time.
         */
        int getTTL(String host) {
            // Pro 版：用递增 TTL
            if (freeToPro && type == ModelGroup.GROUP_TYPE_HTTP) {
                Integer index = ttlIndex.get(host);
                if (index == null) {
                    ttlIndex.put(host, 1);
                    return TTL[DEFAULT_INDEX];
                } else {
                    // Capping the read index at the last slot keeps TTL[minIndex] in range and
                    // stops the stored index from growing past 4.
                    Integer minIndex = Math.min(TTL.length - 1, index);
                    ttlIndex.put(host, minIndex + 1);
                    return TTL[minIndex];
                }
            }
            return defaultTTL; // 免费版固定 5 分钟
        }

        /**
         * Sets the policy and rewinds every host seen so far to index 0; the next write for such a
         * host gets 1 minute and stores 1, the same as an unseen host.
         */
        void reset(boolean freeToPro) {
            this.freeToPro = freeToPro;
            // 将所有 host 的 ttlIndex 重置为 0（从最短 TTL 重新开始）
            for (String host : ttlIndex.keySet()) {
                ttlIndex.put(host, 0);
            }
        }
    }

    /**
     * One cached address; all entries written by a single call share the same expireTime.
     */
    private static class DNSCache {
        private String host;
        private ElemeInetAddress address;
        private long expireTime;  // 过期时间戳（毫秒）

        DNSCache(String host, ElemeInetAddress address, long expireTime) {
            this.host = host;
            this.address = address;
            this.expireTime = expireTime;
        }
    }

    // 缓存类型：0=LOCAL（本地 DNS），1=HTTP（HTTP DNS）
    private int type;
    /**
     * Built with the same type, so the stepped TTL can only take effect in an HTTP cache.
     */
    private TTLManager ttlManager;

    GroupCache(int type) {
        this.type = type;
        ttlManager = new TTLManager(type);
    }

    /**
     * 紧急状态变更时调用。
     * 免费版→Pro 版：
     * - LOCAL 缓存：清空所有缓存（强制重新解析）
     * - HTTP 缓存：启用动态 TTL
     * Pro 版→免费版：
     * - 重置 TTL 分段为默认（5分钟）
     *
     * @param freeToPro true=免费版→Pro，false=Pro→免费版
     */
    void markFreeToProStatus(boolean freeToPro) {
        // Lists are cleared in place rather than removed, so later writes reuse the same list
        // object and lookups meanwhile see it empty and return null.
        if (type == ModelGroup.GROUP_TYPE_LOCAL && freeToPro) {
            // 免费版→Pro：清空本地 DNS 缓存
            for (String host : entries.keySet()) {
                List<DNSCache> dnsCaches = entries.get(host);
                if (dnsCaches != null) {
                    dnsCaches.clear();
                }
            }
        }
        // A LOCAL cache never reaches the TTL manager here, so its TTL stays at the fixed 5
        // minutes.
        if (type == ModelGroup.GROUP_TYPE_HTTP) {
            if (freeToPro) {
                DNSLog.logI("httpCache", "free to pro,http cache use dynamic ttl");
            } else {
                DNSLog.logI("httpCache", "pro back to free,use default ttl");
            }
            // 通知 TTLManager 切换到对应 TTL 策略
            ttlManager.reset(freeToPro);
        }
    }

    /**
     * 添加或更新单个 host 的缓存（覆盖旧值）。
     * TTL 根据当前模式（free/pro）决定。
     */
    void addOrUpdateAddress(String host, ElemeInetAddress addr) {
        // The lock-free get is the common path; the second get inside synchronized stops two
        // threads from each creating a list and one replacing the other's in the map.
        List<DNSCache> list = entries.get(host);
        if (list == null) {
            // 双重检查锁，避免多线程重复创建
            synchronized (this) {
                list = entries.get(host);
                if (list == null) {
                    list = new CopyOnWriteArrayList<DNSCache>();
                    entries.put(host, list);
                }
            }
        }
        // The TTL is fetched once per write, so in pro mode every write, hit or not, moves the
        // host one step along.
        int ttl = ttlManager.getTTL(host);
        long expireTime = System.currentTimeMillis() + TimeUtil.minuteToMillis(ttl);
        DNSLog.logD(type == ModelGroup.GROUP_TYPE_HTTP ? "httpCache" : "localCache",
                "add cache,host:" + host + ",ip:" + PrivacyApi.getHostAddress(addr.getInetAddress()) + ",ttl:" + ttl + " Minute");
        // Clear and add run under the same lock so two writers cannot interleave their entries; a
        // reader that calls size() between them sees an empty list and reports a miss.
        synchronized (this) {
            // 清空旧缓存
            list.clear();
            list.add(new DNSCache(host, addr, expireTime));
        }
    }

    /**
     * 批量添加或更新 host 的缓存列表（覆盖旧值）。
     */
    void addOrUpdateAddressList(String host, List<ElemeInetAddress> addrs) {
        List<DNSCache> list = entries.get(host);
        if (list == null) {
            synchronized (this) {
                list = entries.get(host);
                if (list == null) {
                    list = new CopyOnWriteArrayList<DNSCache>();
                    entries.put(host, list);
                }
            }
        }
        int ttl = ttlManager.getTTL(host);
        long expireTime = System.currentTimeMillis() + TimeUtil.minuteToMillis(ttl);
        // Entries are built outside the lock; the whole batch consumes a single TTL step and
        // shares one expiry.
        List<DNSCache> caches = new ArrayList<>(addrs.size());
        for (ElemeInetAddress addr : addrs) {
            DNSLog.logD(type == ModelGroup.GROUP_TYPE_HTTP ? "httpCache" : "localCache",
                    "add cache,host:" + host + ",ip:" + PrivacyApi.getHostAddress(addr.getInetAddress()) + ",ttl:" + ttl + " Minute");
            caches.add(new DNSCache(host, addr, expireTime));
        }
        synchronized (this) {
            list.clear();
            // After the clear, addAll puts the new batch in as one copy-on-write step.
            list.addAll(caches);
        }
    }

    @Override
    public ElemeInetAddress lookupIp(String host) {
        List<DNSCache> dnsCaches = entries.get(host);
        if (dnsCaches == null || dnsCaches.size() == 0) return null;
        // 遍历找到第一个未过期的缓存
        for (DNSCache cache : dnsCaches) {
            // Returns the first unexpired entry in list order whatever its address family; expired
            // entries are logged and skipped, not removed.
            if (System.currentTimeMillis() > cache.expireTime) {
                DNSLog.logD(type == ModelGroup.GROUP_TYPE_HTTP ? "httpCache" : "localCache",
                        "host:" + host + ",find but over overdueTime" + cache.address.getInetAddress());
                continue;
            }
            return cache.address;
        }
        return null;
    }

    @Override
    public ElemeInetAddress lookupIpV6(String host) {
        List<DNSCache> dnsCaches = entries.get(host);
        if (dnsCaches == null || dnsCaches.size() == 0) return null;
        // 只查找 IPv6 地址
        for (DNSCache cache : dnsCaches) {
            if (System.currentTimeMillis() > cache.expireTime) {
                DNSLog.logD(type == ModelGroup.GROUP_TYPE_HTTP ? "httpCache" : "localCache",
                        "host:" + host + ",find but over overdueTime" + cache.address.getInetAddress());
                continue;
            }
            // Only unexpired IPv6 entries qualify, so a fresh list holding only IPv4 addresses
            // still returns null.
            if (cache.address.getInetAddress() instanceof Inet6Address) {
                return cache.address;
            }
        }
        return null;
    }

    @Override
    public List<ElemeInetAddress> lookupIps(String host) {
        List<DNSCache> dnsCaches = entries.get(host);
        if (dnsCaches == null || dnsCaches.size() == 0) return null;
        // 返回所有未过期的缓存地址
        List<ElemeInetAddress> list = new ArrayList<>();
        for (DNSCache cache : dnsCaches) {
            if (System.currentTimeMillis() > cache.expireTime) {
                DNSLog.logD(type == ModelGroup.GROUP_TYPE_HTTP ? "httpCache" : "localCache",
                        "host:" + host + ",find but over overdueTime" + cache.address.getInetAddress());
                continue;
            }
            list.add(cache.address);
        }
        // A list whose entries have all expired becomes null rather than empty, so ModelGroup
        // treats it as a miss and resolves again.
        if (list.size() == 0) {
            return null;
        }
        return list;
    }
}
