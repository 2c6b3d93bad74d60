/*
 * Collects the settings for a NetDiagnoseHelper: hosts with optional IPs, common ping hosts, a
 * queue of Diagnose items, extra data, the listener, async mode and a timeout. Every host passes
 * through ValidityCheckUtils.getValidityHost first, and a null result makes the call a no-op.
 * build() passes this builder to the helper, which takes its collections by reference.
 */
package com.valravel.ebai.netdiagnose;

import android.content.Context;

import com.valravel.ebai.netdiagnose.definition.Diagnose;
import com.valravel.ebai.netdiagnose.definition.DiagnoseListener;
import com.valravel.ebai.netdiagnose.utils.ValidityCheckUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builder，用于创建一个NetDiagnoseHelper对象
 */
public class NetDiagnoseHelperBuilder {

    /**
     * host和对应的ip
     */
    protected Map<String, Set<String>> hostsAndIps;
    /**
     * 是否允许多次调用相同诊断类型的诊断方法
     */
    protected boolean canRepet = false;
    /**
     * 诊断时是否允许不同的检测类别交叉进行
     */
    protected boolean canAsync = false;
    /**
     * 诊断队列
     */
    protected DiagnoseQueue diagnoseQueue;
    /**
     * 各诊断项执行的最大时长，小于等于0为不限时
     */
    protected int timeOut;
    /**
     * ping的网站
     */
    protected Set<String> commonPingHosts;
    /**
     * 诊断时带给客户端的参数
     */
    protected Map<String, Object> extraData;
    /**
     * diagnoseListener，诊断进程、结果监听器
     */
    protected DiagnoseListener diagnoseListener;

    /**
     * Only the application context is kept; the helper reads it through getApplicationContext.
     */
    protected Context context;

    /**
     * The defaults are copied into a new HashSet, so adding or removing hosts does not touch
     * DefaultPingHosts.
     */
    public NetDiagnoseHelperBuilder(Context context) {
        this.context = context;
        commonPingHosts = new HashSet<String>(Arrays.asList(DefaultPingHosts.defaultPingHosts));
        extraData = new HashMap<String, Object>();
    }

    /**
     * 设置诊断集合中是否允许添加一种类型的检测的多个
     */
    private NetDiagnoseHelperBuilder setCanRepet(boolean canRepet) {
        this.canRepet = canRepet;

        return this;
    }

    /**
     * 诊断时是否允许不同的检测类别交叉进行，默认不允许
     */
    public NetDiagnoseHelperBuilder setCanAsync(boolean canAsync) {
        // Makes the helper use runAsync and its shared timeOut instead of runSync.
        this.canAsync = canAsync;
        return this;
    }

    /**
     * 当前诊断需要额外添加的常用的ping的网站，添加至原集合,不会覆盖原集合
     */
    public NetDiagnoseHelperBuilder addCommonPingHost(String host) {
        String vhost = ValidityCheckUtils.getValidityHost(host);
        if (vhost == null) {
            return this;
        }

        // The set can be null after setCommonPingHosts with an empty input, so it is created again
        // here.
        if (commonPingHosts == null) {
            commonPingHosts = new HashSet<String>();
        }
        commonPingHosts.add(vhost);
        return this;
    }

    /**
     * 添加具体一条诊断项,会根据该诊断在原诊断集合中的有无判断是否添加,<p>
     * 在诊断集合中已经添加该类型的诊断项时,需要调用{@link #setCanRepet(boolean)}配置允许添加<p>
     */
    public NetDiagnoseHelperBuilder addDiagnose(Diagnose diagnose) {
        // Duplicates are checked against the canRepet value in effect when each item is added.
        if (diagnoseQueue == null) {
            diagnoseQueue = new DiagnoseQueue();
        }
        diagnoseQueue.addDiagnose(diagnose, canRepet);
        return this;
    }

    /**
     * 诊断结果中附带的信息
     */
    public NetDiagnoseHelperBuilder addExtraData(String key, Object obj) {
        // A key that is already present has its value replaced.
        extraData.put(key, obj);

        return this;
    }

    /**
     * 添加待诊断host,会根据该host在原hosts集合中的有无判断是否添加
     */
    public NetDiagnoseHelperBuilder addHost(String host) {
        // The map is created before validation, so even a rejected host leaves the helper a
        // non-null, possibly empty map.
        if (hostsAndIps == null) {
            hostsAndIps = new HashMap<String, Set<String>>();
        }
        String vhost = ValidityCheckUtils.getValidityHost(host);
        if (vhost == null) {
            return this;
        }

        // 已经存在则不添加
        if (hostsAndIps.containsKey(vhost)) {
            return this;
        } else {
            // An empty IP set marks a host with no known addresses yet.
            Set<String> ips = new HashSet<String>();
            hostsAndIps.put(vhost, ips);
        }
        return this;
    }

    /**
     * 创建NetDiagnoseHelper对象
     */
    public NetDiagnoseHelper build() {
        return new NetDiagnoseHelper(this);
    }

    /**
     * 不使用默认的常用ping的网站时，通过这个方法移除不想使用的host
     */
    public NetDiagnoseHelperBuilder removeCommonPingHost(String host) {
        // The host is run through the same check so it matches the form in which it was stored.
        String vhost = ValidityCheckUtils.getValidityHost(host);
        if (vhost == null) {
            return this;
        }
        if (commonPingHosts != null) {
            commonPingHosts.remove(vhost);
        }
        return this;
    }

    /**
     * 如果需要使用不同的ping的网站，则调用该方法，会覆盖原集合
     */
    public NetDiagnoseHelperBuilder setCommonPingHosts(Set<String> hosts) {
        // A null or empty input sets the field to null, leaving no common ping hosts. If no host
        // passes the check, the previous set is kept.
        if (hosts == null || hosts.size() <= 0) {
            commonPingHosts = null;
        } else {
            Set<String> set = new HashSet<String>();
            for (String host : hosts) {
                String vhost = ValidityCheckUtils.getValidityHost(host);
                if (vhost != null) {
                    set.add(vhost);
                }
            }
            if (set.size() > 0) {
                commonPingHosts = set;
            }
        }
        return this;
    }

    /**
     * 如果需要使用不同的ping的网站，则调用该方法，会覆盖原集合
     */
    public NetDiagnoseHelperBuilder setCommonPingHosts(String[] hosts) {
        // Same rules as the Set overload: null or empty clears the field, and an input with no
        // valid hosts changes nothing.
        if (hosts == null || hosts.length <= 0) {
            commonPingHosts = null;
        } else {
            Set<String> set = new HashSet<String>();
            for (String host : hosts) {
                String vhost = ValidityCheckUtils.getValidityHost(host);
                if (vhost != null) {
                    set.add(vhost);
                }
            }
            if (set.size() > 0) {
                commonPingHosts = set;
            }
        }
        return this;
    }

    /**
     * 配置DiagnoseListener，用于回调诊断进度和结果信息
     *
     * @param listener 诊断监听器
     */
    public NetDiagnoseHelperBuilder setDiagnoseListener(DiagnoseListener listener) {
        // The listener receives the merged JSON and the net error count.
        this.diagnoseListener = listener;
        return this;
    }

    /**
     * 设置诊断结果中附带的信息
     */
    public NetDiagnoseHelperBuilder setExtraData(Map<String, Object> extraData) {

        // When no map exists yet, the given map is adopted as the same object. Otherwise its
        // entries are merged in, replacing values for keys that match.
        if (this.extraData == null) {
            this.extraData = extraData;
        } else if (extraData != null) {
            for (Map.Entry<String, Object> entry : extraData.entrySet()) {
                this.extraData.put(entry.getKey(), entry.getValue());
            }
        }

        return this;
    }

    /**
     * 添加具体某一个host对应ip
     */
    public NetDiagnoseHelperBuilder setHostIp(String host, String ip) {
        if (hostsAndIps == null) {
            hostsAndIps = new HashMap<String, Set<String>>();
        }

        String vhost = ValidityCheckUtils.getValidityHost(host);
        if (vhost == null) {
            return this;
        }

        // The IP is not checked, and an address already in the set is ignored by the HashSet.
        if (hostsAndIps.containsKey(vhost)) {
            hostsAndIps.get(vhost).add(ip);
        } else {
            Set<String> ips = new HashSet<String>();
            ips.add(ip);
            hostsAndIps.put(vhost, ips);
        }

        return this;
    }

    /**
     * 添加具体某一个host对应ips
     */
    public NetDiagnoseHelperBuilder setHostIps(String host, List<String> ips) {
        // Each IP goes through setHostIp, so an empty list adds nothing, not even the host.
        for (String ip : ips) {
            setHostIp(host, ip);
        }
        return this;
    }

    /**
     * 添加具体某一个host对应ips
     */
    public NetDiagnoseHelperBuilder setHostIps(String host, String[] ips) {
        // Same as the List overload: each IP is added through setHostIp, and an empty array leaves
        // the host out.
        for (String ip : ips) {
            setHostIp(host, ip);
        }
        return this;
    }

    /**
     * 添加具体某一个host对应ips
     */
    public NetDiagnoseHelperBuilder setHostIps(String host, Set<String> ips) {
        // Same as the List overload: each IP is added through setHostIp, and an empty set leaves
        // the host out.
        for (String ip : ips) {
            setHostIp(host, ip);
        }
        return this;
    }

    /**
     * 添加需要诊断的host,会与原集合合并
     */
    public NetDiagnoseHelperBuilder setHosts(Set<String> hosts) {
        // Merges through addHost, so invalid hosts are skipped and hosts already present keep
        // their IPs.
        for (String host : hosts) {
            addHost(host);
        }
        return this;
    }

    /**
     * 添加key - value的Host与到IP的Map,会与原集合合并
     * key为内容同{@link #setHosts(Set)}, value为对应key的一个IP集合
     */
    public NetDiagnoseHelperBuilder setHostsAndIps(Map<String, HashSet<String>> hostsAndIps) {
        // Each entry is merged through setHostIps, so a host with an empty IP set is not added.
        for (Map.Entry<String, HashSet<String>> entry : hostsAndIps.entrySet()) {
            setHostIps(entry.getKey(), entry.getValue());

        }
        return this;
    }

    /**
     * 诊断超时，单位为秒，小于等于0时不限时
     */
    public NetDiagnoseHelperBuilder setTimeOut(int timeOut) {
        // In seconds. The helper uses it only in async mode, where 0 or less means no limit.
        this.timeOut = timeOut;
        return this;
    }


}
