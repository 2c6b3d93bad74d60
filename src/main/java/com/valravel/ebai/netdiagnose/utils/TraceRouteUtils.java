package com.valravel.ebai.netdiagnose.utils;

import android.text.TextUtils;

import com.valravel.ebai.netdiagnose.model.net.RouteMo;
import com.valravel.ebai.netdiagnose.model.net.TraceRouteMo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用逐跳递增 TTL 的 ping 做路由跟踪
 */
public class TraceRouteUtils {

    public static final int MAX_HOPS = 30;

    public static String getTraceCommand(int ttl, String host) {
        // One probe (-c 1) waiting at most a second (-W 1); -t makes the packet expire at hop ttl.
        return String.format("/system/bin/ping -c 1 -W 1 -t %d %s", ttl, host);
    }

    /**
     * 每一跳取回应的 IP，到达目标（收到回显）时结束；域名不合法时结果为 0
     */
    public static TraceRouteMo diagnoseHost(String host) {
        TraceRouteMo mo = new TraceRouteMo();
        String domain = ValidityCheckUtils.getValidityDomain(host);
        List<RouteMo> routes = new ArrayList<>();
        mo.setRouteList(routes);
        if (TextUtils.isEmpty(domain)) {
            mo.setResult(0);
            mo.setResultDes("失败，域名解析错误");
            return mo;
        }
        mo.setHost(domain);
        long start = System.currentTimeMillis();
        boolean reached = false;
        // At most 30 probes; the loop stops right after the hop that reached the target.
        for (int ttl = 1; ttl <= MAX_HOPS && !reached; ttl++) {
            long hopStart = System.currentTimeMillis();
            String result = PingUtils.ping(getTraceCommand(ttl, domain));
            RouteMo route = new RouteMo();
            route.setHop(ttl);
            // No ping output ends the trace; hops so far are kept and the result is 0.
            if (result == null) {
                break;
            }
            String ip = parseHopIp(result);
            // A hop that did not answer is kept with only its hop number.
            if (!TextUtils.isEmpty(ip)) {
                route.setIp(ip);
                route.setCost(System.currentTimeMillis() - hopStart);
            }
            // "bytes from" appears only in an echo reply, so the target itself answered at this
            // TTL.
            reached = result.contains("bytes from");
            routes.add(route);
        }
        mo.setCost(System.currentTimeMillis() - start);
        mo.setResult(reached ? 1 : 0);
        mo.setResultDes(reached ? "成功" : "失败，未到达目标");
        return mo;
    }

    /**
     * "From 10.0.0.1 icmp_seq=1 Time to live exceeded" 或 "64 bytes from 1.2.3.4: ..." 中的 IP
     */
    static String parseHopIp(String result) {
        String lower = result.toLowerCase();
        int index = lower.indexOf("from ");
        if (index < 0) {
            return null;
        }
        String rest = result.substring(index + 5).trim();
        int end = 0;
        while (end < rest.length() && (Character.isLetterOrDigit(rest.charAt(end)) || rest.charAt(end) == '.' || rest.charAt(end) == ':' || rest.charAt(end) == '-')) {
            end++;
        }
        String ip = rest.substring(0, end);
        if (ip.endsWith(":")) {
            ip = ip.substring(0, ip.length() - 1);
        }
        return ip;
    }
}
