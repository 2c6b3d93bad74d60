/*
 * Routes every lookup through an ordered pair of cached groups, one using the system resolver and
 * one using HTTP DNS, and decides when every host must go HTTP-first. getModels picks the free
 * order (local then HTTP) or the pro order (HTTP then local), and each lookup returns the first
 * non-null group result. Resolver failures come back through the add*Fail methods into windowed
 * counters; crossing the local or certificate threshold calls switchToPro, which persists an
 * expiring flag and changes the HTTP cache's TTL policy. checkDueTime, run on every routing
 * decision, undoes it after expiry.
 */
package me.ele.wp.watercube.httpdns.strategy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.foundation.Application;
import me.ele.wp.watercube.httpdns.ElemeInetAddress;
import me.ele.wp.watercube.httpdns.HttpDnsServiceWrapper;
import me.ele.wp.watercube.httpdns.IRemoteConfig;
import me.ele.wp.watercube.httpdns.aliyun.AliyunService;
import me.ele.wp.watercube.httpdns.internal.AnswerInstance;
import me.ele.wp.watercube.httpdns.internal.DNSLog;
import me.ele.wp.watercube.httpdns.internal.DiskCache;
import me.ele.wp.watercube.httpdns.internal.IDNS;
import me.ele.wp.watercube.httpdns.internal.TimeUtil;
import me.ele.wp.watercube.httpdns.local.LocalService;

/**
 * ModeSelector（模式选择器）
 * 所有查询的入口。根据 host 配置的解析模式，决定先查哪个分组（local or http）。
 * 负责检测紧急状态（AggregationPeriod），触发切换到 Pro 模式（紧急状态下所有域名走 HTTP 优先）。
 */
public class ModeSelector implements IDNS {

    /**
     * Host to HostMode value, filled by loadConfig; a host missing here gets the free order unless
     * the switch to pro is active.
     */
    private ConcurrentHashMap<String, Integer> predefinedModes = new ConcurrentHashMap<>();
    // free 模式：local → http（先本地后 HTTP）
    private List<ModelGroup> freeGroups = new ArrayList<>();
    // pro 模式：http → local（先 HTTP 后本地）
    private List<ModelGroup> proGroups = new ArrayList<>();

    private IRemoteConfig remoteConfig;

    private AggregationPeriod localFailPeriod;   // 监控本地 DNS 失败率
    private AggregationPeriod certFailPeriod;    // 监控 TLS 证书验证失败率
    private AggregationPeriod httpFailPeriod;    // 监控 HTTP DNS 请求失败率

    /**
     * Read in the constructor to restore freeToPro and dueTime, so a switch to pro survives a
     * restart until it expires.
     */
    private DiskCache diskCache;
    private boolean freeToPro = false;           // 是否已切入"免费版→Pro版"紧急模式
    private long dueTime = Long.MAX_VALUE;       // 紧急模式到期时间

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private boolean localEnabled = true;         // 本地 DNS 总开关
    private boolean httpEnabled = true;          // HTTP DNS 总开关

    private ModelGroup httpGroup;               // HTTP DNS 分组（用于紧急状态变更时通知）
    // AliyunService 实例（用于在 loadConfig 时加载配置）
    private AliyunService aliyunService;

    /**
     * Disk state is loaded before the groups exist, so the flag is already in place for the first
     * lookup. Both order lists hold the same two ModelGroup instances, so their caches are shared
     * and only the order differs; both services receive this selector so their failures reach the
     * counters here.
     */
    public ModeSelector(HttpDnsServiceWrapper.Builder builder) {
        localEnabled = builder.enableLocalDNSModel;
        httpEnabled = builder.enableHttpNDSModel;
        diskCache = new DiskCache();
        remoteConfig = builder.config;
        loadDiskCache(diskCache);

        localFailPeriod = new AggregationPeriod(builder.config);
        certFailPeriod = new AggregationPeriod(builder.config);
        httpFailPeriod = new AggregationPeriod(builder.config);

        // 创建 AliyunService 作为 HTTP DNS 服务
        aliyunService = new AliyunService(builder, this);
        IDNS aliyun = aliyunService;
        httpGroup = new ModelGroup(ModelGroup.GROUP_TYPE_HTTP, aliyun);
        LocalService localService = new LocalService(this, builder.config);
        ModelGroup localGroup = new ModelGroup(ModelGroup.GROUP_TYPE_LOCAL, localService);

        // 两套分组的优先级顺序
        freeGroups.add(localGroup);
        freeGroups.add(httpGroup);
        proGroups.add(httpGroup);
        proGroups.add(localGroup);
    }

    private void loadDiskCache(DiskCache diskCache) {
        // If the stored expiry has already passed, only the in-memory flag is dropped; the disk
        // record is left as it is.
        freeToPro = diskCache.isHappened();
        dueTime = diskCache.getDueTime();
        if (System.currentTimeMillis() > dueTime) {
            freeToPro = false;
        }
    }

    private List<ModelGroup> getModels(String host) {
        // The global switches are checked first: with local off the pro order is returned, with
        // HTTP off the free order, and neither path looks at the switch to pro or the per-host
        // mode. The lists are not filtered, so both groups remain in them.
        if (!localEnabled) {
            DNSLog.logI("getModel", "host:" + host + ",local unable");
            return proGroups;
        }
        if (!httpEnabled) {
            DNSLog.logI("getModel", "host:" + host + ",httpdns unable");
            return freeGroups;
        }
        // Expiry is checked before freeToPro is read, so an elapsed switch is undone on this same
        // call.
        checkDueTime();
        if (freeToPro) {
            DNSLog.logI("getModel", "host:" + host + ",freetopro so return pro mode");
            return proGroups;
        }
        Integer mode = predefinedModes.get(host);
        if (mode == null) {
            DNSLog.logI("getModel", "host:" + host + ",no predefine mode so return free mode");
            return freeGroups;
        }
        // Any stored value other than MODE_FREE, including unknown numbers, selects the pro order.
        if (mode == HostMode.MODE_FREE) {
            DNSLog.logI("getModel", "host:" + host + ",is free mode");
            return freeGroups;
        } else {
            DNSLog.logI("getModel", "host:" + host + ",is pro mode");
            return proGroups;
        }
    }

    @Override
    public ElemeInetAddress lookupIp(String host) {
        // Moves to the next group only on null; ModelGroup returns null after both its cache and
        // its resolver miss.
        for (ModelGroup group : getModels(host)) {
            ElemeInetAddress ip = group.lookupIp(host);
            if (ip != null) return ip;
        }
        return null;
    }

    @Override
    public ElemeInetAddress lookupIpV6(String host) {
        for (ModelGroup group : getModels(host)) {
            ElemeInetAddress ip = group.lookupIpV6(host);
            if (ip != null) return ip;
        }
        return null;
    }

    @Override
    public List<ElemeInetAddress> lookupIps(String host) {
        // A non-null empty list would end the loop here; ModelGroup turns an empty resolver result
        // into null, so the next group is tried instead.
        for (ModelGroup group : getModels(host)) {
            List<ElemeInetAddress> ips = group.lookupIps(host);
            if (ips != null) return ips;
        }
        return null;
    }

    /**
     * 加载预置 host 模式配置（来自 IRemoteConfig.getDefaultModel()）。
     * 同时触发 AliyunService.loadConfig()。
     */
    public void loadConfig() {
        long s = System.nanoTime();
        // 加载预置 host 模式列表
        List<HostMode> list = remoteConfig.getDefaultModel();
        if (list != null) {
            for (HostMode hostMode : list) {
                if (hostMode == null) continue;
                String host = hostMode.getHost();
                int mode = hostMode.getMode();
                if (TextUtils.isEmpty(host)) continue;
                predefinedModes.put(host, mode);
            }
        }
        // 加载阿里云服务配置
        AliyunService service = aliyunService;
        // The HTTP service loads its own configuration after the host modes are in place.
        if (service != null) service.loadConfig();
        long e = System.nanoTime();
        DNSLog.logD("ModeSelector", "loadConfig consume" + TimeUtil.nanosecondToMills(e - s) + "ms");
    }

    /**
     * True while the active network is connected or connecting; the three failure counters ignore
     * failures otherwise.
     */
    private boolean isNetworkAvailable() {
        Context context = Application.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
    }

    /**
     * All three add methods lock the selector, so they never run at the same time as each other.
     */
    public synchronized void addCertificateError() {
        // 无网络时不统计
        if (!isNetworkAvailable()) return;
        Integer aggregationCertFailThreshold = remoteConfig.aggregationCertFailThreshold();
        // A null or zero threshold falls back to 5 certificate failures per window.
        if (aggregationCertFailThreshold == null || aggregationCertFailThreshold == 0) {
            aggregationCertFailThreshold = 5;
        }
        if (certFailPeriod.addFailCount(aggregationCertFailThreshold)) {
            DNSLog.logI("switchPro", "Certificate error reach limit");
            AnswerInstance.getInstance().recordCertificateErrorLimit();
            switchToPro();
        }
    }

    public synchronized void addLocalFail() {
        if (!isNetworkAvailable()) return;
        Integer aggregationLocalFailThreshold = remoteConfig.aggregationLocalFailThreshold();
        // A null or zero threshold falls back to 10 local resolve failures per window.
        if (aggregationLocalFailThreshold == null || aggregationLocalFailThreshold == 0) {
            aggregationLocalFailThreshold = 10;
        }
        if (localFailPeriod.addFailCount(aggregationLocalFailThreshold)) {
            DNSLog.logI("switchPro", "local resolve error reach limit");
            AnswerInstance.getInstance().recordLocalFailLimit();
            switchToPro();
        }
    }

    public synchronized void addAliFail() {
        if (!isNetworkAvailable()) return;
        Integer aggregationHttpDNSFailCount = remoteConfig.aggregationHttpDNSFailCount();
        if (aggregationHttpDNSFailCount == null || aggregationHttpDNSFailCount == 0) {
            aggregationHttpDNSFailCount = 30;
        }
        // A null or zero threshold means 30; reaching it is only recorded and, unlike the other
        // two counters, never calls switchToPro.
        if (httpFailPeriod.addFailCount(aggregationHttpDNSFailCount)) {
            DNSLog.logI("aliyunError", "aliyun resolve error reach limit");
            AnswerInstance.getInstance().recordHttpDNSFailLimit();
        }
    }

    /**
     * Calling this again while already switched restarts dueTime from now; the duration falls back
     * to 60 minutes when the config gives null or zero.
     */
    private void switchToPro() {
        // 进入紧急模式后，所有域名优先走 HTTP DNS
        Integer freeToProEffectiveTime = remoteConfig.freeToProEffectiveTime();
        if (freeToProEffectiveTime == null || freeToProEffectiveTime == 0) {
            freeToProEffectiveTime = 60;
        }
        freeToPro = true;
        dueTime = System.currentTimeMillis() + TimeUtil.minuteToMillis(freeToProEffectiveTime);
        diskCache.freeHappened();
        // The persisted flag and expiry let the constructor restore the switch after a restart.
        // Only the HTTP group is notified, so its cache moves to stepped TTLs while the local
        // group's cache is left as it is.
        diskCache.setDueTime(dueTime);
        // 通知 HTTP 分组标记紧急状态（影响缓存 TTL 策略）
        httpGroup.markUrgency(true);
    }

    /**
     * Called from getModels on every lookup. Because freeToPro is cleared here, the disk reset and
     * the HTTP cache's return to fixed 5-minute TTLs happen only on the first call after expiry.
     */
    private void checkDueTime() {
        // 紧急模式到期后自动切回免费版
        if (freeToPro && System.currentTimeMillis() > dueTime) {
            DNSLog.logI("checkDueTime", "over urgencyOverDueTime,switch to free");
            freeToPro = false;
            diskCache.reset();
            httpGroup.markUrgency(false);
        }
    }

    /**
     * 判断 host 是否在预置 host 模式配置中。
     */
    public boolean inWhiteList(String host) {
        // Null or empty hosts are rejected first, since ConcurrentHashMap throws on a null key.
        if (TextUtils.isEmpty(host)) return false;
        return predefinedModes.containsKey(host);
    }

    /**
     * 聚合期内失败计数器（免费版→Pro 版的触发器）。
     * 每个聚合期重置，若聚合期内失败次数达到阈值，返回 true。
     */
    private static class AggregationPeriod {

        private volatile long windowStart = 0;   // 窗口开始时间
        private volatile long windowEnd = 0;     // 窗口结束时间
        private volatile long failCount = 0;     // 当前窗口失败次数
        private volatile boolean reached = false; // 本窗口是否已达阈值

        private IRemoteConfig remoteConfig;

        public AggregationPeriod(IRemoteConfig remoteConfig) {
            this.remoteConfig = remoteConfig;
        }

        /**
         * The window length falls back to 30 seconds when unset or zero; a window opens at the
         * failure that starts it, not on a fixed schedule.
         */
        private void resetWindow() {
            Integer aggregationPeriod = remoteConfig.aggregationPeriod();
            if (aggregationPeriod == null || aggregationPeriod == 0) {
                aggregationPeriod = 30;
            }
            windowStart = System.currentTimeMillis();
            windowEnd = System.currentTimeMillis() + TimeUtil.secondToMillis(aggregationPeriod);
            failCount = 0;
            reached = false;
        }

        /**
         * @param maxCount 阈值（达到此值返回 true）
         * @return true 表示本窗口首次达到阈值
         */
        synchronized boolean addFailCount(int maxCount) {
            long now = System.currentTimeMillis();
            // 检测窗口是否过期，过期则重置
            if (now < windowStart || now > windowEnd) {
                resetWindow();
            }
            if (this.reached) return false; // 本窗口已触发过，不重复计数
            // With maxCount 10, failures 1 to 9 in one window return false, the 10th returns true
            // and sets reached, and later failures return false without counting until one arrives
            // after windowEnd and opens a new window.
            failCount++;
            if (failCount >= maxCount) {
                // 同一窗口只触发一次
                this.reached = true;
                return true;
            }
            return false;
        }
    }

}
