package me.ele.wp.watercube.httpdns.internal;

import com.alibaba.sdk.android.httpdns.probe.IPProbeItem;

import java.util.List;

import me.ele.wp.watercube.httpdns.IRemoteConfig;
import me.ele.wp.watercube.httpdns.strategy.HostMode;

/**
 * The config used when the app gives none: enabled, every value unset (null), so the Builder's
 * values and the built-in defaults apply. It never changes, so its listener never fires.
 */
public class DefaultConfig implements IRemoteConfig {

    /**
     * Stored only; nothing here calls it.
     */
    private IConfigChangedListener listener;

    @Override
    public boolean enable() {
        return true;
    }

    @Override
    public void setIConfigChangedListener(IConfigChangedListener pConfigChangedListener) {
        this.listener = pConfigChangedListener;
    }

    @Override
    public List<String> preloadHost() {
        return null;
    }

    @Override
    public Boolean preResolveAfterNetworkChanged() {
        return null;
    }

    @Override
    public List<String> filterListHost() {
        return null;
    }

    @Override
    public Boolean expiredIPEnabled() {
        return null;
    }

    @Override
    public Boolean cacheIPEnable() {
        return null;
    }

    /**
     * A null timeout makes AliyunService use the Builder's timeout.
     */
    @Override
    public Integer timeoutInterval() {
        return null;
    }

    @Override
    public Boolean httpsRequestEnabled() {
        return null;
    }

    @Override
    public List<IPProbeItem> ipProbeList() {
        return null;
    }

    /**
     * A null value lets the Builder's IPv6 switch decide.
     */
    @Override
    public Boolean enableHttpDNSIPv6() {
        return null;
    }

    @Override
    public Boolean enableRecordCostTime() {
        // A null value keeps cost recording off, since AnswerInstance records only on TRUE.
        return null;
    }

    @Override
    public Integer aggregationPeriod() {
        return null;
    }

    @Override
    public Integer aggregationHttpDNSFailCount() {
        return null;
    }

    @Override
    public Integer aggregationCertFailThreshold() {
        return null;
    }

    @Override
    public Integer aggregationLocalFailThreshold() {
        return null;
    }

    @Override
    public Integer freeToProEffectiveTime() {
        return null;
    }

    /**
     * Returns null like the other settings, so code reading these values must check for null
     * before use, as AliyunService does.
     */
    @Override
    public List<HostMode> getDefaultModel() {
        return null;
    }
}
