// Stand-in for the gateway client SDK's request runner (com.taobao.tao.remotebusiness.MtopBusiness):
// sends the request as real HTTP to the gateway named by the Mtop instance (the replacement server
// on this machine) off the main thread, and calls the registered listener back on the main thread.
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.MtopStatistics;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class MtopBusiness {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final MtopRequest request;
    protected final Mtop mtopInstance;
    private final Map<String, String> headers = new HashMap<>();
    private MethodEnum method = MethodEnum.GET;
    private MtopListener listener;
    private Object requestContext;
    private volatile boolean cancelled;

    protected MtopBusiness(Mtop mtop, MtopRequest request) {
        this.mtopInstance = mtop;
        this.request = request;
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject input) {
        return new MtopBusiness(mtop, MtopConvert.inputDoToMtopRequest(input));
    }

    public MtopBusiness reqContext(Object requestContext) {
        this.requestContext = requestContext;
        return this;
    }

    public MtopBusiness reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public MtopBusiness headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public MtopBusiness registerListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    public void cancelRequest() {
        cancelled = true;
    }

    public void startRequest() {
        mtopInstance.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = call();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(response);
                    }
                });
            }
        });
    }

    private MtopResponse call() {
        MtopStatistics stat = new MtopStatistics();
        stat.clientTraceId = UUID.randomUUID().toString().replace("-", "");
        long start = System.currentTimeMillis();
        MtopResponse response = new MtopResponse(request.getApiName(), request.getVersion(), null, null);
        response.setMtopStat(stat);
        HttpUrl url = HttpUrl.get(mtopInstance.getBaseUrl() + "/gw/" + request.getApiName() + "/" + request.getVersion() + "/");
        Request.Builder builder = new Request.Builder();
        if (method == MethodEnum.POST) {
            builder.url(url).post(new FormBody.Builder().add("data", String.valueOf(request.getData())).build());
        } else {
            builder.url(url.newBuilder().addQueryParameter("data", String.valueOf(request.getData())).build());
        }
        Map<String, String> all = new HashMap<>(request.getHeaders());
        all.putAll(headers);
        for (Map.Entry<String, String> header : all.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        builder.header("x-c-traceid", stat.clientTraceId);
        stat.url = url.toString();
        try (Response http = mtopInstance.getClient().newCall(builder.build()).execute()) {
            stat.statusCode = http.code();
            stat.netStats.ip_port = url.host() + ":" + url.port();
            response.setResponseCode(http.code());
            response.setHeaderFields(http.headers().toMultimap());
            response.setBytedata(http.body() != null ? http.body().bytes() : null);
            response.parseJsonByte();
            if (response.getRetCode() == null) {
                response.setRetCode(http.code() == 200 ? "ANDROID_SYS_JSONDATA_PARSE_ERROR" : "ANDROID_SYS_NETWORK_ERROR");
                response.setRetMsg("HTTP " + http.code());
            }
        } catch (IOException e) {
            response.setRetCode("ANDROID_SYS_NETWORK_ERROR");
            response.setRetMsg(String.valueOf(e.getMessage()));
        }
        stat.netTotalTime = System.currentTimeMillis() - start;
        stat.allTime = stat.netTotalTime;
        return response;
    }

    private void deliver(MtopResponse response) {
        if (cancelled || !(listener instanceof IRemoteListener)) {
            return;
        }
        IRemoteListener remote = (IRemoteListener) listener;
        if (response.isApiSuccess()) {
            remote.onSuccess(0, response, null, requestContext);
        } else if (response.isSystemError() && remote instanceof IRemoteBaseListener) {
            ((IRemoteBaseListener) remote).onSystemError(0, response, requestContext);
        } else {
            remote.onError(0, response, requestContext);
        }
    }
}
