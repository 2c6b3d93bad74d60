/*
 * Serves the IDNS lookups by passing every call to a ModeSelector built from a Builder. The
 * Builder gathers context, remote config, logger, host lists and switches through chainable
 * setters, and build hands the whole builder to the private constructor. The constructor creates
 * the selector and loads its configuration once. It then registers a listener on the builder's
 * IRemoteConfig, so each later onChanged reloads that configuration. The static DEBUG flag is
 * shared by all instances, and setDEBUG copies it into DNSLog.
 */
package me.ele.wp.watercube.httpdns;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.probe.IPProbeItem;

import java.util.ArrayList;
import java.util.List;

import me.ele.wp.watercube.httpdns.internal.DNSLog;
import me.ele.wp.watercube.httpdns.internal.DefaultConfig;
import me.ele.wp.watercube.httpdns.internal.IDNS;
import me.ele.wp.watercube.httpdns.internal.TimeUtil;
import me.ele.wp.watercube.httpdns.strategy.ModeSelector;

public class HttpDnsServiceWrapper implements IDNS {

    /**
     * 调试日志开关
     */
    public static boolean DEBUG = false;
    /**
     * Assigned once in the constructor and used by every lookup and by the config listener.
     */
    private ModeSelector modeSelector = null;

    /**
     * Sets both switches together; assigning DEBUG directly leaves DNSLog.DEBUG unchanged.
     */
    public static void setDEBUG(boolean DEBUG) {
        HttpDnsServiceWrapper.DEBUG = DEBUG;
        DNSLog.DEBUG = DEBUG;
    }

    private HttpDnsServiceWrapper(Builder builder) {
        long start = System.nanoTime();
// Starts as a DefaultConfig unless setConfig replaced it; the change listener is attached to this
// object.
@SuppressWarnings("ConstantConditions")
        IRemoteConfig remoteConfig = builder.config;
        IRemoteConfig.IConfigChangedListener remoteConfigListener = new IRemoteConfig.IConfigChangedListener() {
            @Override
            public void onChanged() {
                // If onChanged arrives before a selector exists, it is ignored rather than
                // dereferencing null.
                if (modeSelector == null) {
                    return;
                }
                modeSelector.loadConfig();
            }
        };

        modeSelector = new ModeSelector(builder);

        // The first load happens here, synchronously. The listener is registered only afterwards,
        // so it covers later changes only.
        modeSelector.loadConfig();
        remoteConfig.setIConfigChangedListener(remoteConfigListener);
        // Logs the construction time in milliseconds through DNSLog.
        DNSLog.logD("HttpDnsServiceWrapper", "constructor consume" + TimeUtil.nanosecondToMills(System.nanoTime() - start) + "ms");
    }

    /**
     * Results come straight from the selector, with no extra caching or null handling in this
     * class.
     */
    @Override
    public ElemeInetAddress lookupIp(String host) {
        return modeSelector.lookupIp(host);
    }

    @Override
    public ElemeInetAddress lookupIpV6(String host) {
        return modeSelector.lookupIpV6(host);
    }

    @Override
    public List<ElemeInetAddress> lookupIps(String host) {

        return modeSelector.lookupIps(host);
    }

    /**
     * Reports a certificate error to the selector.
     */
    public void addError(String host, String url, ErrorType errorType) {
        modeSelector.addCertificateError();
    }

    public enum ErrorType {
        ERR_CERTIFICATE("certificate");
        String name;

        ErrorType(String name) {
            this.name = name;
        }
    }

    /**
     * Public fields with defaults; each setter stores one value and returns this for chaining.
     */
    public static class Builder {

        /**
         * context
         */
        public Context context;

        /**
         * 配置管理器
         */
        public IRemoteConfig config = new DefaultConfig();


        /**
         * 业务log实现
         */
        public IDNSLogger logger;

        /**
         * 预解析需要列表
         */
        public ArrayList<String> preloadList = null;

        /**
         * 网络切换后是否需要预解析
         */
        public boolean preResolveAfterNetworkChanged = true;

        /**
         * 过滤解析列表
         */
        public ArrayList<String> filterList = null;

        /**
         * 增加是否要获取过期的ip控制
         * 如不设置，默认为true
         */
        public boolean expiredIPEnabled = true;

        /**
         * DNS缓存开关，默认打开
         */
        public boolean cacheIPEnable = true;
        /**
         * 超时时间(ms)
         */
        public int timeoutInterval = 15 * 1000;

        /**
         * HTTPS解析开关，默认关闭
         */
        public boolean httpsRequestEnabled = false;

        /**
         * IP测速效果试验列表
         */
        public ArrayList<IPProbeItem> ipProbeList = null;

        /**
         * 软件是否支持 ipv6
         */
        public boolean enableHttpDNSIpV6 = false;

        /**
         * 日志相关
         */
        public boolean logEnable = false;


        /**
         * 是否开启httpdns模式，默认开启
         */
        public boolean enableHttpNDSModel = true;
        /**
         * Defaults to true, like enableHttpNDSModel, so both resolution modes start enabled.
         */
        public boolean enableLocalDNSModel = true;

        /**
         * The context passed here is also replaceable later through setContext.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEnableHttpNDSModel(boolean enableHttpNDSModel) {
            this.enableHttpNDSModel = enableHttpNDSModel;
            return this;
        }

        public Builder setEnableLocalDNSModel(boolean enableLocalDNSModel) {
            this.enableLocalDNSModel = enableLocalDNSModel;
            return this;
        }

        /**
         * 设置httpDns配置
         *
         * @param config httpDns配置
         * @return this
         */
        public Builder setConfig(IRemoteConfig config) {
            this.config = config;

            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * 设置预解析域名列表
         *
         * @param preloadList 域名列表
         * @return this
         */
        public Builder setPreloadList(ArrayList<String> preloadList) {
            this.preloadList = preloadList;
            return this;
        }

        /**
         * 设置切网络后，是否进行预解析
         *
         * @param preResolveAfterNetworkChanged 是否进行预解析
         * @return this
         */
        public Builder setPreResolveAfterNetworkChanged(boolean preResolveAfterNetworkChanged) {
            this.preResolveAfterNetworkChanged = preResolveAfterNetworkChanged;
            return this;
        }

        /**
         * 设置不进行 httpDns 解析的域名列表
         *
         * @param filterList 不解析的域名列表
         * @return this
         */
        public Builder setFilterList(ArrayList<String> filterList) {
            this.filterList = filterList;
            return this;
        }

        /**
         * 设置是否获取失效HTTPDNS IP地址功能，默认允许
         *
         * @param expiredIPEnabled 是否获取失效HTTPDNS IP地址功能开关
         * @return this
         */
        public Builder setExpiredIPEnabled(boolean expiredIPEnabled) {
            this.expiredIPEnabled = expiredIPEnabled;
            return this;
        }

        /**
         * 设置是否使用缓存的HTTPDNS结果，默认使用
         *
         * @param cacheIPEnable 是否使用缓存的HTTPDNS结果功能开关
         * @return this
         */
        public Builder setCacheIPEnable(boolean cacheIPEnable) {
            this.cacheIPEnable = cacheIPEnable;
            return this;
        }

        /**
         * 设置超时时间
         *
         * @param timeoutInterval 超时时间(毫秒)
         * @return this
         */
        public Builder setTimeoutInterval(int timeoutInterval) {
            // Milliseconds; the default 15 * 1000 is 15000 ms.
            this.timeoutInterval = timeoutInterval;
            return this;
        }

        /**
         * 设置https解析
         *
         * @param httpsRequestEnabled 是否开启https
         * @return this
         */
        public Builder setHttpsRequestEnabled(boolean httpsRequestEnabled) {
            this.httpsRequestEnabled = httpsRequestEnabled;
            return this;
        }

        /**
         * 设置多IP测速列表
         *
         * @param ipProbeList 多IP测速列表
         * @return this
         */
        public Builder setIpProbeList(ArrayList<IPProbeItem> ipProbeList) {
            this.ipProbeList = ipProbeList;
            return this;
        }


        /**
         * 设置软件是否支持IPV6解析
         *
         * @param enableHttpDNSIpV6 是否支持IPV6解析
         * @return this
         */
        public Builder setEnableHttpDNSIpV6(boolean enableHttpDNSIpV6) {
            this.enableHttpDNSIpV6 = enableHttpDNSIpV6;
            return this;
        }

        /**
         * 设置日志实现
         *
         * @param logger 日志实现
         * @return this
         */
        public Builder setLogger(IDNSLogger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * 设置是否开启日志
         *
         * @param logEnable 是否开启日志
         * @return this
         */
        public Builder setLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        /**
         * Each call builds a separate wrapper with its own selector and registers another listener
         * on the same config object.
         */
        public HttpDnsServiceWrapper build() {
            return new HttpDnsServiceWrapper(this);
        }
    }
}
