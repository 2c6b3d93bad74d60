/*
 * Measures the phases of one OkHttp call and reports one record for it. Each callback stamps
 * System.nanoTime or captures details such as URL, method, server address, status, protocol, size
 * or error class into per-call fields, then forwards to the wrapped listener when there is one.
 * recordMetrics turns the stamps into millisecond durations and sends them with APFAnswers. When
 * it records depends on the response: a non-chunked response records at responseBodyStart, a
 * chunked one waits for callEnd so the body byte count is known, and a failure records in
 * callFailed. DelegateFactory makes a new instance per call, so these fields are never shared
 * between calls.
 */
package me.ele.wp.skynet.eventhook;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.analytics.core.network.NetworkUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;

import me.ele.wp.apfanswers.APFAnswers;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import p.r.o.x.y.PrivacyApi;

public class DelegateListener extends EventListener {
    /**
     * Static and shared by every listener; when true, recordMetrics also writes each record to
     * Log.e.
     */
    public static boolean DEBUG;

    /**
     * May be null, since it is whatever the wrapped factory returned; every callback checks it
     * before forwarding.
     */
    private EventListener delegate;

    /**
     * Phase stamps from System.nanoTime. A phase that never happens leaves its stamps at 0, and
     * recordMetrics then reports 0 ms for it because it clamps negative or zero differences.
     */
    private long callStartTime;
    private long dnsStartTime;
    private long dnsEndTime;
    private long connectStartTime;
    private long secureConnectStartTime;
    private long secureConnectEndTime;
    private long connectEndTime;
    private long requestHeadersStartTime;
    private long requestHeadersEndTime;
    private long requestBodyStartTime;
    /**
     * -1 means no request body was sent; recordMetrics then measures the request from the header
     * stamps alone.
     */
    private long requestBodyEndTime = -1;
    private long responseHeadersStartTime;
    private long responseHeadersEndTime;
    private long responseBodyStartTime;
    private long endTime;

    /**
     * -1 means no connection event yet, 0 means connectStart opened a new connection, and 1 means
     * connectionAcquired came without connectStart, so a pooled connection was used; is_reuse is
     * reported as connectionReuse > 0.
     */
    private int connectionReuse = -1;

    private long startMark = -1;
    private long totalTime = 0;
    private long pendingTime;
    private long lastTime;

    /**
     * Stays 0 unless response headers arrive and isSuccessful is true, so calls that fail before
     * headers report status 0.
     */
    private int success = 0;
    private String url = "";
    private String method = "";
    private String serverIp = "";
    private String errorDomain = "";
    private int retryCount = 0;
    private int httpCode = 0;
    private long responseSize = 0;
    private boolean reserved = false;
    private String protocol = "";
    private long dnsTime = 0;
    private long tcpTime = 0;
    private long sslTime = 0;
    private long requestTime = 0;
    private long responseTime = 0;
    private int unusedCount = 0;
    private boolean chunked = false;

    public DelegateListener(EventListener eventListener) {
        this.delegate = eventListener;
    }

    @Override
    public void callStart(Call call) {
        try {
            // If reading the request throws, url and method keep their empty-string defaults.
            url = call.request().url().toString();
            method = call.request().method();
        } catch (Exception e) {
            e.printStackTrace();
        }

        callStartTime = System.nanoTime();
        if (delegate != null) {
            delegate.callStart(call);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStartTime = System.nanoTime();
        if (delegate != null) {
            delegate.dnsStart(call, domainName);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        dnsEndTime = System.nanoTime();
        if (delegate != null) {
            delegate.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        connectStartTime = System.nanoTime();
        connectionReuse = 0;

        try {
            // Set here for a newly opened connection; connectionAcquired overwrites it with the
            // connected socket's address.
            serverIp = PrivacyApi.getHostAddress(inetSocketAddress.getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (delegate != null) {
            delegate.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        connectEndTime = System.nanoTime();
        if (delegate != null) {
            delegate.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        secureConnectStartTime = System.nanoTime();
        if (delegate != null) {
            delegate.secureConnectStart(call);
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        secureConnectEndTime = System.nanoTime();
        if (delegate != null) {
            delegate.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // Keeps only the exception's simple class name. No record is written here; callFailed or a
        // later successful response sets endTime again and records.
        if (ioe != null) {
            errorDomain = ioe.getClass().getSimpleName();
        }

        if (protocol != null) {
            this.protocol = protocol.toString();
        }

        endTime = System.nanoTime();
        if (delegate != null) {
            delegate.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection conn) {

        try {
            serverIp = PrivacyApi.getHostAddress(conn.socket().getInetAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only -1 becomes 1, so a connection that connectStart just opened stays marked 0 and is
        // not counted as reused.
        if (connectionReuse == -1) {
            connectionReuse = 1;
        }

        if (delegate != null) {
            delegate.connectionAcquired(call, conn);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        requestHeadersStartTime = System.nanoTime();
        if (delegate != null) {
            delegate.requestHeadersStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        requestHeadersEndTime = System.nanoTime();
        if (delegate != null) {
            delegate.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        requestBodyStartTime = System.nanoTime();
        if (delegate != null) {
            delegate.requestBodyStart(call);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        requestBodyEndTime = System.nanoTime();
        if (delegate != null) {
            delegate.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        responseHeadersStartTime = System.nanoTime();
        if (delegate != null) {
            delegate.responseHeadersStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        responseHeadersEndTime = System.nanoTime();

        try {
            this.httpCode = response.code();
            // OkHttp's isSuccessful is true for codes 200 to 299.
            this.success = response.isSuccessful() ? 1 : 0;
            this.protocol = response.protocol().toString();

            String transferEncoding = response.header("Transfer-Encoding");
            // A chunked body has no Content-Length, so its size comes later from responseBodyEnd.
            // Otherwise a header of "1024" gives 1024. A malformed value makes Long.valueOf throw,
            // which the catch below absorbs, after httpCode, success and protocol are already set.
            if ("chunked".equalsIgnoreCase(transferEncoding)) {
                chunked = true;
            } else {
                String contentLength = response.header("Content-Length");
                if (!TextUtils.isEmpty(contentLength)) {
                    responseSize = Long.valueOf(contentLength);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (delegate != null) {
            delegate.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        responseBodyStartTime = System.nanoTime();

        // endTime is taken at the first body byte on both paths, because callEnd does not stamp it
        // again. The reported "time" therefore excludes the body download.
        endTime = System.nanoTime();

        if (delegate != null) {
            delegate.responseBodyStart(call);
        }

        // Non-chunked responses already have their size from Content-Length, so they are recorded
        // here, after the delegate has run.
        if (!chunked) {
            recordMetrics();
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (delegate != null) {
            delegate.responseBodyEnd(call, byteCount);
        }

        // Overrides the Content-Length value, but only a chunked record sees it: a non-chunked
        // record was already sent at responseBodyStart.
        responseSize = byteCount;
    }

    @Override
    public void callEnd(Call call) {
        if (delegate != null) {
            delegate.callEnd(call);
        }

        // Chunked responses are recorded only now, once responseBodyEnd has stored the real byte
        // count.
        if (chunked) {
            recordMetrics();
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        endTime = System.nanoTime();

        if (ioe != null) {
            errorDomain = ioe.getClass().getSimpleName();
        }

        // Recorded before the delegate's callFailed runs, using whatever stamps had been reached.
        recordMetrics();

        if (delegate != null) {
            delegate.callFailed(call, ioe);
        }
    }

    private void recordMetrics() {
        // random runs from 0 to 100. For one fixed monitoring URL only values 0 to 10 pass, so
        // about 11 of 101 such calls (about 10.9%) are recorded. Every other URL is always
        // recorded.
        int random = (int) (Math.random() * 101);
        if (!TextUtils.isEmpty(url) && "https://app-monitor.example/log".equals(url) && random > 10) {
            return;
        }

        HashMap<String, Object> values = new HashMap();

        values.put("status", success);
        values.put("url", url);
        values.put("method", method);
        values.put("network_type", NetworkUtil.getNetworkType());
        values.put("server_ip", serverIp);
        values.put("error_domain", errorDomain);
        values.put("http_code", httpCode);
        values.put("response_size", responseSize);
        values.put("is_reuse", connectionReuse > 0);

        if (!TextUtils.isEmpty(protocol)) {
            values.put("protocol", protocol);
        }

        // Nanoseconds become milliseconds by integer division, so a difference of 12,345,678 ns
        // gives 12 ms. Clamping turns stamps left at 0 or out of order into 0.
        dnsTime = (dnsEndTime - dnsStartTime) / 1000000;
        if (dnsTime < 0) {
            dnsTime = 0;
        }
        values.put("dns_time", dnsTime);

        tcpTime = (connectEndTime - this.connectStartTime) / 1000000;
        if (tcpTime < 0) {
            tcpTime = 0;
        }
        values.put("tcp_time", tcpTime);

        sslTime = (secureConnectEndTime - secureConnectStartTime) / 1000000;
        if (sslTime < 0) {
            sslTime = 0;
        }
        values.put("ssl_time", sslTime);

        // With a body, request_time runs from headers start to body end; without one (-1), from
        // headers start to headers end.
        if (requestBodyEndTime == -1) {
            requestTime = (requestHeadersEndTime - requestHeadersStartTime) / 1000000;
        } else {
            requestTime = (requestBodyEndTime - requestHeadersStartTime) / 1000000;
        }
        if (requestTime < 0) {
            requestTime = 0;
        }
        values.put("request_time", requestTime);

        // response_time runs from the end of the request to the first body byte. For example, a
        // request ending at 100 ms with the body starting at 340 ms gives 240.
        if (requestBodyEndTime == -1) {
            responseTime = (responseBodyStartTime - requestHeadersEndTime) / 1000000;
        } else {
            responseTime = (responseBodyStartTime - requestBodyEndTime) / 1000000;
        }
        if (responseTime < 0) {
            responseTime = 0;
        }
        values.put("response_time", responseTime);

        // Total from callStart to endTime, which was set at the first body byte or at failure.
        totalTime = (endTime - callStartTime) / 1000000;
        if (totalTime < 0) {
            totalTime = 0;
        }
        values.put("time", totalTime);

        if (DEBUG) {
            Log.e("EventListener", values.toString());
        }

        // Every record goes to the default APFAnswers instance under the event name "network".
        APFAnswers.getDefaultInstance().record("network", values);
    }
}
