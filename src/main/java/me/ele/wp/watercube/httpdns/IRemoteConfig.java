/*
 * Source of remote HTTPDNS settings, supplied to HttpDnsServiceWrapper through its Builder. The
 * wrapper registers one IConfigChangedListener and reloads its mode selection whenever onChanged
 * fires. The getters return boxed types, so an implementation may return null for a value.
 */
package me.ele.wp.watercube.httpdns;

import com.alibaba.sdk.android.httpdns.probe.IPProbeItem;

import java.util.List;

import me.ele.wp.watercube.httpdns.strategy.HostMode;

public interface IRemoteConfig {
    interface IConfigChangedListener {
        /**
         * 配置文件改变之时
         */
        void onChanged();
    }

    boolean enable();

    /**
     * HttpDnsServiceWrapper calls this once per build, after its first configuration load.
     */
    void setIConfigChangedListener(IConfigChangedListener pConfigChangedListener);


    List<String> preloadHost();

    Boolean preResolveAfterNetworkChanged();

    List<String> filterListHost();

    Boolean expiredIPEnabled();

    Boolean cacheIPEnable();

    Integer timeoutInterval();

    Boolean httpsRequestEnabled();

    List<IPProbeItem> ipProbeList();

    Boolean enableHttpDNSIPv6();

    Boolean enableRecordCostTime();

    Integer aggregationPeriod();

    Integer aggregationHttpDNSFailCount();

    Integer aggregationCertFailThreshold();

    Integer aggregationLocalFailThreshold();

    Integer freeToProEffectiveTime();

    List<HostMode> getDefaultModel();

}
