/*
 * Diagnoses name resolution for one host by resolving it in several ways and collecting each
 * outcome as a DNSAnalysisMo inside a DNSMo, and finds the device's own resolver addresses.
 * diagnoiseHost runs the platform resolver, then a plain DNS query against each server in a set
 * that always includes four fixed public addresses, then an HTTP query against each HTTPDNS_LIST
 * entry, timing each step and the whole run. The per-strategy methods do not let lookup failures
 * escape; instead they store error text in the IP list in place of addresses. getLocalDNSList
 * tries three sources in turn and stops at the first that yields any server. When the
 * retail.server system property is set, every outgoing DNS and HTTP query goes to that address
 * instead.
 */
package com.valravel.ebai.netdiagnose.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.valravel.ebai.netdiagnose.model.DNSStragtegy;
import com.valravel.ebai.netdiagnose.model.net.DNSAnalysisMo;
import com.valravel.ebai.netdiagnose.model.net.DNSMo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.SimpleResolver;

import p.r.o.x.y.PrivacyApi;

public class DNSUtils {
    /**
     * Property keys read by readDnsServersFromSystemProperties, in this order.
     */
    private static final String[] DNS_SERVER_PROPERTIES = new String[]{
            "net.dns1",
            "net.dns2",
            "net.dns3",
            "net.dns4",
    };

    /**
     * Each entry also picks the URL path and response format in getHttpDNSResult, where the first
     * address gets its own handling.
     */
    public static final String[] HTTPDNS_LIST = new String[]{
            "119.29.29.29",
            "180.76.76.112"
    };

    /**
     * The setting that points the public DNS and HTTP DNS servers named here at another address
     * (host:port, this machine in runs and tests); the names stay the results' labels.
     */
    public static final String SERVER_PROPERTY = "retail.server";

    private static String serverAddress(String dns) {
        String server = System.getProperty(SERVER_PROPERTY);
        return TextUtils.isEmpty(server) ? dns : server.replaceFirst("^\\w+://", "").replaceFirst("/.*$", "");
    }

    /**
     * Returns null when host does not pass the domain check. Four public servers are added to a
     * copy of the passed set, which hosts diagnosed at the same time share.
     */
    public static DNSMo diagnoiseHost(String host, Set<String> dnsServers) {
        // The domain check comes before any timing, so a rejected host triggers no lookups.
        String validDmain = ValidityCheckUtils.getValidityDomain(host);
        if (TextUtils.isEmpty(validDmain)) {
            return null;
        }
        // The total cost covers all the lookups below, which run one after another.
        long start = System.currentTimeMillis();
        DNSMo dnsMo = new DNSMo();
        dnsMo.setHost(validDmain);
        dnsMo.addDnsAnalysis(getDefaultDNSResult(validDmain));

        // A null set is treated as empty.
        if (dnsServers == null) {
            dnsServers = new HashSet<>();
        } else {
            dnsServers = new HashSet<>(dnsServers);
        }

        // The four fixed addresses are queried even when the caller passes no servers.
        if (!dnsServers.contains("8.8.8.8")) {
            dnsServers.add("8.8.8.8");
        }
        if (!dnsServers.contains("114.114.114.114")) {
            dnsServers.add("114.114.114.114");
        }
        if (!dnsServers.contains("223.5.5.5")) {
            dnsServers.add("223.5.5.5");
        }
        if (!dnsServers.contains("223.6.6.6")) {
            dnsServers.add("223.6.6.6");
        }

        // HashSet has no fixed order, so the appointed-DNS entries may come in any order after the
        // default entry.
        for (String dns : dnsServers) {
            dnsMo.addDnsAnalysis(getSpecifiedDNSResult(validDmain, dns));
        }

        for (String ip : HTTPDNS_LIST) {
            dnsMo.addDnsAnalysis(getHttpDNSResult(validDmain, ip));
        }

        List<DNSAnalysisMo> list = dnsMo.getDnsAnalysisList();
        if (list != null && list.size() > 0) {
            dnsMo.setResult(1);
        } else {
            dnsMo.setResult(0);
            dnsMo.setResultDes("全部DNS策略均解析失败");
        }
        dnsMo.setCost(System.currentTimeMillis() - start);

        return dnsMo;
    }

    /**
     * Resolves through the platform resolver and adds every returned address as text; an unknown
     * host leaves one error string as the only IP entry, which callers must tell apart from
     * addresses.
     */
    public static DNSAnalysisMo getDefaultDNSResult(String host) {
        long start = System.currentTimeMillis();
        DNSAnalysisMo mo = new DNSAnalysisMo();
        mo.setStragtegy(DNSStragtegy.DefaultDNS);

        InetAddress[] address;
        try {
            address = InetAddress.getAllByName(host);
            for (InetAddress inetAddress : address) {
                final String hostAddress = PrivacyApi.getHostAddress(inetAddress);
                Log.e("TAG","DNS地址："+hostAddress);
                mo.addIp(hostAddress);
            }
        } catch (UnknownHostException e) {
            mo.addIp("默认DNS解析错误");
            e.printStackTrace();
        }

        mo.setCost(System.currentTimeMillis() - start);

        return mo;
    }

    /**
     * Queries through dnsjava's Lookup with a SimpleResolver; the dns name is stored as the label
     * before serverAddress may redirect the query elsewhere.
     */
    public static DNSAnalysisMo getSpecifiedDNSResult(String host, String dns) {
        long start = System.currentTimeMillis();
        DNSAnalysisMo mo = new DNSAnalysisMo();
        mo.setStragtegy(DNSStragtegy.AppointDNS);
        mo.setDns(dns);

        try {
            Lookup lookup = new Lookup(host);
            String address = serverAddress(dns);
            int colon = address.lastIndexOf(':');
            lookup.setResolver(colon < 0 ? new SimpleResolver(address) : new SimpleResolver(
                    new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)))));
            lookup.run();
            // Only a SUCCESSFUL result lists answers; any other outcome stores Lookup's error text
            // as the single IP entry, and any exception, including a bad port number, stores a
            // fixed error text.
            if (lookup.getResult() == Lookup.SUCCESSFUL) {
                Record[] records = lookup.getAnswers();
                for (Record record : records) {
                    String addr = record.rdataToString();
                    mo.addIp(addr);
                }
            } else {
                mo.addIp(lookup.getErrorString());
            }
        } catch (Exception e) {
            mo.addIp("指定DNS解析错误");
            e.printStackTrace();
        }

        mo.setCost(System.currentTimeMillis() - start);
        return mo;
    }

    /**
     * Asks an HTTP DNS service for the host's addresses over plain HTTP and keeps only response
     * tokens shaped like IPv4 addresses.
     */
    public static DNSAnalysisMo getHttpDNSResult(String host, String dns) {
        long start = System.currentTimeMillis();
        DNSAnalysisMo mo = new DNSAnalysisMo();
        mo.setStragtegy(DNSStragtegy.AppointHttpDNS);
        mo.setDns(dns);

        String response = "";
        HttpURLConnection urlConnection = null;
        try {
            StringBuffer url = new StringBuffer();
            url.append("http://");
            // The first HTTPDNS_LIST address uses path /d and the others path /, both passing the
            // host as dn, e.g. host example.com on the first address requests /d?dn=example.com.
            if ("119.29.29.29".equals(dns)) {
                url.append(serverAddress(dns));
                url.append("/d?dn=");
            } else {
                url.append(serverAddress(dns));
                url.append("/?dn=");
            }
            url.append(host);
            URL urlObject = new URL(url.toString());
            urlConnection = (HttpURLConnection) urlObject.openConnection();
            // Connecting waits at most 10 seconds.
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.connect();

            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream())
            );
            String line = null;
            // Lines are joined with no separator, so the split below relies on separators inside
            // the body itself.
            while ((line = bufferedReader.readLine()) != null) {
                response += line;
            }
            bufferedReader.close();
            urlConnection.disconnect();
        } catch (Exception e) {
            // After a failure response stays empty; "" splits into one empty token that isIp
            // rejects, so the error text is the only entry.
            mo.addIp("HttpDNS解析错误");
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        String[] ipString;
        if ("119.29.29.29".equals(dns)) {
            // 返回内容使用分号分割
            ipString = response.trim().split(";");
        } else {
            // 返回内容使用空白字符分割
            ipString = response.trim().split("\\s+");
        }

        if (ipString != null && ipString.length > 0) {
            for (int i = 0; i < ipString.length; i++) {
                if (isIp(ipString[i])) {
                    mo.addIp(ipString[i]);
                }
            }

        }

        mo.setCost(System.currentTimeMillis() - start);
        return mo;
    }

    private static boolean isIp(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String regex = "^[0-9]*\\.[0-9]*\\.[0-9]*\\.[0-9]*$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * Never returns null because each reader returns its own set; the result is empty when all
     * three sources find nothing.
     */
    public static Set<String> getLocalDNSList(Context context) {
        Set<String> ret = readDnsServersFromConnectionManager(context);
        if (ret == null || ret.size() <= 0) {
            ret = readDnsServersFromSystemProperties();
            if (ret == null || ret.size() <= 0) {
                ret = readDnsServersFromCommand();
            }
        }
        return ret;
    }

    private static Set<String> readDnsServersFromSystemProperties() {
        Set<String> ret = new HashSet<String>();

        for (String item : DNS_SERVER_PROPERTIES) {
            // Values come through SystemPropertiesUtils with "" as the default, so a missing key
            // is skipped.
            String val = SystemPropertiesUtils.get(item, "");
            if (val != null && val.isEmpty() == false
                    ) {
                try {
                    // Resolving turns the value into an InetAddress whose text form is stored; any
                    // Throwable here drops only this entry.
                    InetAddress inetAddress = InetAddress.getByName(val);
                    if (inetAddress == null) {
                        continue;
                    }
                    String hostAddress = PrivacyApi.getHostAddress(inetAddress);
                    if (hostAddress == null) {
                        continue;
                    }

                    if (hostAddress.isEmpty()) {
                        continue;
                    }

                    ret.add(hostAddress);
                } catch (Throwable throwable) {
                }
            }
        }

        return ret;
    }

    private static Set<String> readDnsServersFromCommand() {
        Set<String> ret = new HashSet<>();
        InputStream inputStream = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop");
            inputStream = process.getInputStream();
            LineNumberReader lineNumberReader = new LineNumberReader(
                    new InputStreamReader(inputStream));
            String line = "";
            while ((line = lineNumberReader.readLine()) != null) {
                int split = line.indexOf("]: [");
                if (split == -1) {
                    continue;
                }
                String property = line.substring(1, split);
                int valueStart = split + 4;
                int valueEnd = line.length() - 1;
                String value = line.substring(valueStart, valueEnd);

                // Any key ending in .dns or .dns1 to .dns4 counts, so keys outside net.* are
                // picked up too.
                if ((property.endsWith(".dns") || property.endsWith(
                        ".dns1")
                        || property.endsWith(".dns2")
                        || property.endsWith(".dns3")
                        || property.endsWith(".dns4"))
                        ) {

                    // UnknownHostException is an IOException, so one unresolvable value ends the
                    // whole scan while keeping the servers already gathered.
                    InetAddress inetAddress = InetAddress.getByName(value);
                    if (inetAddress == null) {
                        continue;
                    }
                    value = PrivacyApi.getHostAddress(inetAddress);
                    if (value == null || value.length() == 0) {
                        continue;
                    }

                    ret.add(value);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Needs API 21 or later and a non-null context; otherwise the set comes back empty.
     */
    private static Set<String> readDnsServersFromConnectionManager(Context context) {
        Set<String> ret = new HashSet<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // 无活动网络时没有可读取的DNS服务器
                    if (networkInfo == null) {
                        return ret;
                    }
                    // Collects DNS servers from every network whose type matches the active one,
                    // e.g. all Wi-Fi networks, not only the active network itself.
                    Network[] networks = connectivityManager.getAllNetworks();
                    for (Network network : networks) {
                        NetworkInfo info = connectivityManager.getNetworkInfo(network);
                        if (info != null && info.getType() == networkInfo.getType()) {
                            LinkProperties properties = connectivityManager.getLinkProperties(network);
                            if (properties == null) {
                                continue;
                            }
                            List<InetAddress> list = properties.getDnsServers();

                            for (InetAddress inetAddress : list) {
                                String hostAddress = PrivacyApi.getHostAddress(inetAddress);
                                ret.add(hostAddress);
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }
}
