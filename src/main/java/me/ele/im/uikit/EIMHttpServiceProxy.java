/*
 * Decorates another EIMHttpService: each request is checked, logged and passed to the wrapped
 * service with a callback of its own. That callback logs the outcome, forwards it to the caller's
 * callback, and then records elapsed time and success through EIMApfUtils. The start time is taken
 * just before delegating and is shared with that inner callback. If the wrapped service throws
 * while sending, the error is counted through ApfUtils and the caller gets onFail with code
 * "-1001".
 */
package me.ele.im.uikit;

import android.net.Uri;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.log.LogMsg;
import me.ele.im.base.utils.ApfUtils;
import me.ele.im.uikit.network.EIMHttpService;
import me.ele.im.uikit.network.EIMNetworkOptions;

public class EIMHttpServiceProxy implements EIMHttpService {

    private EIMHttpService mService;

    /**
     * The wrapped service performs each accepted request; this class only observes and forwards.
     */
    public EIMHttpServiceProxy(EIMHttpService mService) {
        this.mService = mService;
    }

    @Override
    public void sendRequest(final EIMNetworkOptions options, final ResponseCallback callback) {
        // A null options or URL ends the call here, so neither the wrapped service nor the
        // callback is ever invoked.
        if (options == null || options.getUrl() == null) {
            LogMsg.buildMsg("EIMHttpServiceProxy  options || options.getUrl is null!!!" + options);
            return;
        }
        LogMsg.buildMsg("sendRequest EIMNetworkOptions: " + options).i().tag("EIMHttpService\u00ac").submit();
        // A DefaultResponseCallback is handed the options before the request starts, so it already
        // holds them when the response arrives.
        if (callback != null && callback instanceof ResponseCallback.DefaultResponseCallback) {
            ((ResponseCallback.DefaultResponseCallback) callback).setOptions(options);
        }

        // Elapsed time is now minus this value, so a response arriving 350 ms after this line is
        // logged as 350.
        final long startTime = System.currentTimeMillis();
        try {
            mService.sendRequest(options, new ResponseCallback() {
                @Override
                public void onResponse(int statusCode, InputStream inputStream, Map<String, List<String>> headers) {
                    LogMsg.buildMsg("onResponse statusCode: " + statusCode, inputStream, headers).i()
                            .tag("EIMHttpService\u00ac").submit();
                    if (callback != null) {
                        callback.onResponse(statusCode, inputStream, headers);
                    }
                    // Timing is recorded after the caller's callback returns, so the caller's own
                    // handling is included; success passes an empty code and message.
                    EIMApfUtils.logNetworkTime(options, (System.currentTimeMillis() - startTime), true, "", "");
                }

                @Override
                public void onFail(String code, String msg) {
                    LogMsg.buildMsg("onFail code: " + code + ", msg: " + msg).i().tag("EIMHttpService\u00ac").submit();
                    if (callback != null) {
                        callback.onFail(code, msg);
                    }
                    EIMApfUtils.logNetworkTime(options, (System.currentTimeMillis() - startTime), false, code, msg);
                }
            });
        } catch (Throwable requestError) {
            // Only exceptions thrown synchronously by the delegate land here; the failure is counted
            // with error code -1001 and reported to the callback through onFail.
            if (options != null) {
                try {
                    String weexRequestUrl = options.getUrl();
                    final Uri uri = Uri.parse(weexRequestUrl);
                    // The url entry keeps only the host followed by the path, so the scheme and
                    // query string are dropped from this counter.
                    ApfUtils.logCount("EIMErrorNetwork", new HashMap<String, String>() {
                        {
                            put("url", uri.getHost() + uri.getPath());
                            put("errorCode", "-1001");
                        }
                    }, new HashMap<String, Object>() {
                        {
                            put("errorCode ", "-1001");
                            put("errorDescription", requestError.getMessage());
                            put("requestUrl", weexRequestUrl);
                        }
                    });
                } catch (Throwable logError) {
                    // If parsing or counting the request failure throws, both messages are
                    // reported together under another event name.
                    logError.printStackTrace();
                    // "e2" carries the logging failure and "e1" the request failure.
                    ApfUtils.logCount("DTCommonError", null, new HashMap<String, Object>() {
                        {
                            put("log network error e2", logError.getMessage());
                            put("log network error e1", requestError.getMessage());
                        }
                    });
                }
            }
            // Runs whether or not the counting above succeeded.
            if (callback != null) {
                callback.onFail("-1001", requestError.getMessage());
            }
        }
    }
}
