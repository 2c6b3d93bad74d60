/*
 * Reports request failures and request durations through ApfUtils, keyed by the request URL
 * reduced to host and path. Both methods return silently for null options. Any throwable raised
 * while building or sending a report is printed and re-reported as a DTCommonError count carrying
 * its message, instead of propagating to the network code.
 */
package me.ele.im.uikit;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.utils.ApfUtils;
import me.ele.im.uikit.network.EIMNetworkOptions;

public class EIMApfUtils {

    public static void logNetworkError(EIMNetworkOptions eimNetworkOptions, final String errorCode, final String errorMsg, Map<String, List<String>> headers) {
        if (eimNetworkOptions == null) {
            return;
        }
        try {
            final String requestUrl = eimNetworkOptions.getUrl();
            final Uri uri = Uri.parse(requestUrl);
            ApfUtils.logCount("EIMRequestError", new HashMap<String, String>() {
                {
                    // The dimension is host plus path, so scheme, port and query drop out. A URL
                    // without a host yields "null" followed by the path.
                    put("url", uri.getHost() + uri.getPath());
                    put("errorCode", errorCode);
                }
            }, new HashMap<String, Object>() {
                {
                    put("errorCode ", errorCode);
                    put("errorDescription", errorMsg);
                    put("requestUrl", requestUrl);
                    // String.valueOf turns a null header map into the text "null".
                    put("responseHeader", String.valueOf(headers));
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ApfUtils.logCount("DTCommonError", null, new HashMap<String, Object>() {
                {
                    put("log network error", throwable.getMessage());
                }
            });
        }
    }

    public static void logNetworkTime(EIMNetworkOptions eimNetworkOptions, long costTime, final boolean success, final String errorCode, final String errorMsg) {

        if (eimNetworkOptions == null) {
            return;
        }
        try {
            final String requestUrl = eimNetworkOptions.getUrl();
            final Uri uri = Uri.parse(requestUrl);
            ApfUtils.logTiming("EIMRequestTime", costTime, new HashMap<String, String>() {
                {
                    put("url", uri.getHost() + uri.getPath());
                }
            }, new HashMap<String, Object>() {
                {
                    put("requestUrl", requestUrl);
                    // The success flag is sent as the string "1" or "0", not as a boolean.
                    put("success", success ? "1" : "0");
                    put("errorCode ", errorCode);
                    put("errorDescription", errorMsg);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ApfUtils.logCount("DTCommonError", null, new HashMap<String, Object>() {
                {
                    put("log network error", throwable.getMessage());
                }
            });
        }

    }

}
