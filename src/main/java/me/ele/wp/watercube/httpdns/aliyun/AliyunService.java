package me.ele.wp.watercube.httpdns.aliyun;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.wp.watercube.httpdns.ElemeInetAddress;
import me.ele.wp.watercube.httpdns.HttpDnsServiceWrapper;
import me.ele.wp.watercube.httpdns.IRemoteConfig;
import me.ele.wp.watercube.httpdns.internal.AnswerInstance;
import me.ele.wp.watercube.httpdns.internal.DNSLog;
import me.ele.wp.watercube.httpdns.internal.IDNS;
import me.ele.wp.watercube.httpdns.internal.TimeUtil;
import me.ele.wp.watercube.httpdns.strategy.ModeSelector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The HTTP DNS service: asks the HTTP DNS server ({server}/d?host=..., answer
 * {"host","ips":[..],"ipsv6":[..],"ttl"}) for a host's addresses. The server's address comes from
 * the setting "retail.server". Hosts on the filter list are not resolved here.
 */
public class AliyunService implements IDNS {

    public static final String SERVER_PROPERTY = "retail.server";

    private final HttpDnsServiceWrapper.Builder builder;
    private final ModeSelector modeSelector;
    private final IRemoteConfig remoteConfig;
    /**
     * A single worker thread, so preload hosts are resolved one at a time, off the caller's
     * thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * loadConfig replaces these fields whole, while resolving threads read them; volatile makes
     * each new value visible.
     */
    private volatile Set<String> filterList = new HashSet<>();
    private volatile int timeoutInterval;
    private volatile boolean enableIpV6;
    private volatile boolean enabled = true;

    public AliyunService(HttpDnsServiceWrapper.Builder builder, ModeSelector modeSelector) {
        this.builder = builder;
        this.modeSelector = modeSelector;
        this.remoteConfig = builder.config;
        // Once debug logging is on it stays on; a builder without logEnable does not turn it off.
        DNSLog.DEBUG = DNSLog.DEBUG || builder.logEnable;
        if (builder.logger != null) {
            DNSLog.setLogger(builder.logger);
        }
    }

    /**
     * Reads the remote config over the Builder's values, then pre-resolves the preload hosts.
     */
    public void loadConfig() {
        // Without a remote config the service stays enabled.
        enabled = remoteConfig == null || remoteConfig.enable();
        Set<String> filters = new HashSet<>();
        if (builder.filterList != null) filters.addAll(builder.filterList);
        List<String> remoteFilters = remoteConfig == null ? null : remoteConfig.filterListHost();
        if (remoteFilters != null) filters.addAll(remoteFilters);
        // Builder and remote filters are merged into a new set, and that set replaces the old one
        // in one write, so a reader never sees a half-filled set.
        filterList = filters;
        Integer timeout = remoteConfig == null ? null : remoteConfig.timeoutInterval();
        // A remote timeout of 0 or less, or none, falls back to the Builder's value.
        timeoutInterval = timeout != null && timeout > 0 ? timeout : builder.timeoutInterval;
        Boolean ipv6 = remoteConfig == null ? null : remoteConfig.enableHttpDNSIPv6();
        // A remote IPv6 setting wins whenever it is set, even when it is false.
        enableIpV6 = ipv6 != null ? ipv6 : builder.enableHttpDNSIpV6;

        final List<String> preload = new ArrayList<>();
        if (builder.preloadList != null) preload.addAll(builder.preloadList);
        List<String> remotePreload = remoteConfig == null ? null : remoteConfig.preloadHost();
        if (remotePreload != null) preload.addAll(remotePreload);
        // Preloading goes through modeSelector, so the selected mode decides which resolver
        // handles each host.
        if (!preload.isEmpty()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (String host : preload) {
                        modeSelector.lookupIps(host);
                    }
                }
            });
        }
    }

    @Override
    public ElemeInetAddress lookupIp(String host) {
        List<ElemeInetAddress> list = resolve(host, false);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @Override
    public ElemeInetAddress lookupIpV6(String host) {
        // With IPv6 off, no request is made and no failure is counted.
        if (!enableIpV6) {
            return null;
        }
        List<ElemeInetAddress> list = resolve(host, true);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<ElemeInetAddress> lookupIps(String host) {
        return resolve(host, false);
    }

    private List<ElemeInetAddress> resolve(String host, boolean v6) {
        // Disabled, empty or filtered hosts return null without a request and without counting a
        // failure.
        if (!enabled || TextUtils.isEmpty(host) || filterList.contains(host)) {
            return null;
        }
        // The server is read on every call, so a changed property applies to the next lookup. With
        // none set, lookups return null and count no failure.
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        long start = System.nanoTime();
        List<ElemeInetAddress> result = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            // A server of "s" or "s/" both give "s/d?host=" followed by the URL-encoded host.
            URL url = new URL((server.endsWith("/") ? server : server + "/") + "d?host=" + URLEncoder.encode(host, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            // Before loadConfig, timeoutInterval is 0, which HttpURLConnection treats as no
            // timeout.
            connection.setConnectTimeout(timeoutInterval);
            connection.setReadTimeout(timeoutInterval);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONObject answer = new JSONObject(read(connection.getInputStream()));
                // Only the list for the requested family is read; a missing list gives an empty
                // result.
                JSONArray ips = answer.optJSONArray(v6 ? "ipsv6" : "ips");
                for (int i = 0; ips != null && i < ips.length(); i++) {
                    // getByName on an IP literal does no DNS lookup. A bad entry throws and ends
                    // the loop, and the addresses added before it are kept.
                    result.add(new ElemeInetAddress(ElemeInetAddress.TYPE_HTTPDNS_SERVICE,
                            InetAddress.getByName(ips.getString(i)), host));
                }
            }
        } catch (Exception e) {
            DNSLog.logE("AliyunService", "host:" + host + ",resolve error:" + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The cost is recorded on both success and failure; success is 1 when at least one address
        // came back.
        long costMillis = TimeUtil.nanosecondToMills(System.nanoTime() - start);
        AnswerInstance.getInstance().recordHttpDnsCostTime(host, result.isEmpty() ? 0 : 1, costMillis, remoteConfig);
        // A non-200 status, an exception and an empty list each count as one failure, both here
        // and in modeSelector.
        if (result.isEmpty()) {
            AnswerInstance.getInstance().recordHttpDNSFail(host);
            modeSelector.addAliFail();
            return null;
        }
        return result;
    }

    /**
     * Reads to end of stream as UTF-8, then closes the stream.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
