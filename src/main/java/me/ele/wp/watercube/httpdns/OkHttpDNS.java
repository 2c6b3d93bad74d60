/*
 * Adapts HttpDnsServiceWrapper to OkHttp's Dns interface. lookup asks the service for every
 * address of a host, unwraps the usable InetAddress values and returns them. It falls back to
 * Dns.SYSTEM when there is no service, when the service returns null, when every entry it returned
 * lacks an address, or when it throws UnknownHostException. getInstance lazily builds one
 * process-wide instance whose service logs through Log.d.
 */
package me.ele.wp.watercube.httpdns;

import android.content.Context;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import me.ele.wp.watercube.httpdns.internal.DNSLog;

import okhttp3.Dns;

public class OkHttpDNS implements Dns {
    private static String logTag = "OkHttpDNS";
    private HttpDnsServiceWrapper httpDnsService = null;
    private static OkHttpDNS instance = null;
    public OkHttpDNS(HttpDnsServiceWrapper dnsService) {
        httpDnsService = dnsService;
    }


    /**
     * Double-checked locking; the context is used only by the call that creates the instance, and
     * later calls ignore theirs.
     */
    public static OkHttpDNS getInstance(Context context){
        if(instance == null){
            synchronized (OkHttpDNS.class){
                if(instance == null){
                    HttpDnsServiceWrapper httpDnsService = new HttpDnsServiceWrapper
                            .Builder(context)
                            .setLogEnable(true)
                            .setLogger(new IDNSLogger() {
                                @Override
                                public void log(String logStr) {
                                    Log.d(logTag,logStr);
                                }
                            })
                            .build();


                    instance = new OkHttpDNS(httpDnsService);
                }
            }
        }

        return instance;
    }


    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {


        DNSLog.logD(logTag,"host:"+hostname+",resolve begin");

        if (httpDnsService != null) {
            try {
                List<InetAddress> addrs = new ArrayList<>();


                // Only UnknownHostException is caught below; any other exception from the service
                // reaches OkHttp.
                List<ElemeInetAddress> serviceAddrs = httpDnsService.lookupIps(hostname);

                if(serviceAddrs == null){
                    DNSLog.logD(logTag,"host:"+hostname+",resolve end,service find null ,so degrade to system");
                    return Dns.SYSTEM.lookup(hostname);
                }

                for (ElemeInetAddress elemeAddr : serviceAddrs
                        ) {
                    // getInetAddress may be null; such entries are skipped.
                    // An empty service list is returned as is, with no fallback.
                    if (elemeAddr.getInetAddress() == null) {
                        continue;
                    }
                    addrs.add(elemeAddr.getInetAddress());
                    DNSLog.logD(logTag,"host:"+hostname+",find address:"+elemeAddr.toString());
                }

                // Falls back only when the service returned entries but none had an address.
                if (addrs.isEmpty() && !serviceAddrs.isEmpty()) {
                    DNSLog.logD(logTag,"host:"+hostname+",resolve end,service find no usable address ,so degrade to system");
                    return Dns.SYSTEM.lookup(hostname);
                }

                DNSLog.logD(logTag,"host:"+hostname+",resolve end,service success,"+addrs.toString());

                return addrs;
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

        // Reached when there is no service or the service threw UnknownHostException.
        return Dns.SYSTEM.lookup(hostname);
    }
}
