/*
 * Pairs a resolved address, which may be null, with the host it was resolved for and an integer
 * code telling whether it came from a local or an HTTPDNS lookup, live or cached. isLocal and
 * isHttpDNS group the four codes in pairs. toString, equals and hashCode all read the address as
 * text through PrivacyApi.getHostAddress, so two instances holding different InetAddress objects
 * with the same address text, host and code compare equal.
 */
package me.ele.wp.watercube.httpdns;

import java.net.InetAddress;

import p.r.o.x.y.PrivacyApi;

/**
 * 加入 sourceType 用以区别使用的IP是哪一种类型。
 * inetAddress 可能为null，通过getInetAddress拿到ip后要对null进行校验。
 */
public class ElemeInetAddress {
    /**
     * Codes 0 and 2 are local and 1 and 3 are HTTPDNS. Any other value makes both isLocal and
     * isHttpDNS false and leaves the from part of toString empty.
     */
    public static final int TYPE_LOCAL_SERVICE = 0;
    public static final int TYPE_HTTPDNS_SERVICE = 1;
    public static final int TYPE_LOCAL_CACHE = 2;
    public static final int TYPE_HTTPDNS_CACHE = 3;

    private int sourceType;

    private InetAddress inetAddress;
    private String host;

    public ElemeInetAddress(int sourceType, InetAddress inetAddress, String host) {
        this.sourceType = sourceType;
        this.inetAddress = inetAddress;
        // host must be non-null for equals and hashCode, which call methods on it.
        this.host = host;
    }

    public InetAddress getInetAddress() {
        return inetAddress;
    }

    public boolean isLocal() {
        return sourceType == TYPE_LOCAL_SERVICE || sourceType == TYPE_LOCAL_CACHE;
    }

    public boolean isHttpDNS() {
        return sourceType == TYPE_HTTPDNS_SERVICE || sourceType == TYPE_HTTPDNS_CACHE;
    }

    public int getSourceType() {
        return sourceType;
    }

    @Override
    public String toString() {
        String from = "";

        switch (sourceType) {
            case TYPE_LOCAL_SERVICE:
                from = "localService";
                break;
            case TYPE_LOCAL_CACHE:
                from = "localCache";
                break;
            case TYPE_HTTPDNS_SERVICE:
                from = "HttpDNSService";
                break;
            case TYPE_HTTPDNS_CACHE:
                from = "HttpDNSCache";
                break;
        }

        String ip = "";
        if (null != inetAddress) {
            ip = PrivacyApi.getHostAddress(inetAddress);
        }

        // Four bracketed fields in a fixed order; ip is empty text when there is no address.
        return "[watercube_address]," +
                "[host:" + this.host + "]," +
                "[ip:" + ip + "]," +
                "[from:" + from + "]";
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when host, resolved address text and source type all match. A null
        // inetAddress is checked before PrivacyApi.getHostAddress, as toString does.
        if (obj instanceof ElemeInetAddress) {
            ElemeInetAddress addr = (ElemeInetAddress) obj;
            String hostAdr = addr.getInetAddress() == null ? null : PrivacyApi.getHostAddress(addr.getInetAddress());
            String selfAdr = inetAddress == null ? null : PrivacyApi.getHostAddress(inetAddress);

            return host.equals(addr.host) && (selfAdr == null ? hostAdr == null : selfAdr.equals(hostAdr)) && sourceType == addr.sourceType;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Sums the address text's hash (0 when null), the host's hash and the code, the same three
        // fields equals compares.
        return (inetAddress == null ? 0 : PrivacyApi.getHostAddress(inetAddress).hashCode()) + host.hashCode() + sourceType;
    }
}
