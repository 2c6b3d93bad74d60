package me.ele.wp.watercube.httpdns.internal;

import java.util.List;

import me.ele.wp.watercube.httpdns.ElemeInetAddress;

/**
 * One way of resolving a host: a service, a cache or a group of both.
 */
public interface IDNS {

    /**
     * A lookup may return null when no address is found, as AliyunService does.
     */
    ElemeInetAddress lookupIp(String host);

    ElemeInetAddress lookupIpV6(String host);

    List<ElemeInetAddress> lookupIps(String host);
}
