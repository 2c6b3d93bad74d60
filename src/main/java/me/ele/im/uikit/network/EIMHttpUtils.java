/*
 * Maps endpoint paths to absolute URLs for the environment that EIMClient reports, and appends
 * query strings built from parameter maps. The path-based builders put a host from EIMHTTPHost in
 * front of the path, while the token and user-status builders return complete fixed URLs for each
 * environment. The environment is read on every call, so a change takes effect the next time a URL
 * is built.
 */
package me.ele.im.uikit.network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMClient.EIMEnv;
import me.ele.im.base.EIMClient.EIMHTTPHost;

/**
 * The host is picked from EIMClient.getIMEnv(): DEBUG uses daily, PRERELEASE uses pre-release, and
 * every other value uses online. buildUrl takes scheme and host from the setting retail.server when
 * it is set.
 */
public class EIMHttpUtils {

    public static String buildUrl(String path) {
        String server = System.getProperty("retail.server");
        if (server != null) {
            return server + path;
        }
        EIMEnv imEnv = EIMClient.getIMEnv();
        switch (imEnv) {
            case DEBUG:
                return EIMHTTPHost.DAILY.host + path;

            case PRERELEASE:
                return EIMHTTPHost.PRERELEASE.host + path;

            default:
                return EIMHTTPHost.ONLINE.host + path;
        }
    }

    /**
     * Makes the same choice as buildUrl but without the property override. DEBUG uses the
     * navigation daily host, while PRERELEASE and every other environment share buildUrl's hosts.
     */
    public static String buildUrlForNavi(String path) {
        EIMEnv imEnv = EIMClient.getIMEnv();
        switch (imEnv) {
            case DEBUG:
                return EIMHTTPHost.DAILY_NAVI.host + path;

            case PRERELEASE:
                return EIMHTTPHost.PRERELEASE.host + path;

            default:
                return EIMHTTPHost.ONLINE.host + path;
        }
    }

    /**
     * Returns a whole URL, so no path is appended. DEBUG, PRERELEASE and every other environment
     * each map to their own fixed endpoint.
     */
    public static String buildUrlForToken() {
        EIMEnv imEnv = EIMClient.getIMEnv();
        switch (imEnv) {
            case DEBUG:
                return "https://api-daily.example/im.api/alsc/im/getLoginToken";

            case PRERELEASE:
                return "https://api-pre.example/im.api/alsc/im/getLoginToken";

            default:
                return "https://api.example/im.api/alsc/im/getLoginToken";
        }
    }

    /**
     * The three user-status endpoints below follow the same three-way environment choice as
     * buildUrlForToken.
     */
    public static String buildUrlForBatchQueryStatus() {
        EIMEnv imEnv = EIMClient.getIMEnv();
        switch (imEnv) {
            case DEBUG:
                return "https://api-daily.example/im.api/alsc/im/batchQueryUserStatus";

            case PRERELEASE:
                return "https://api-pre.example/im.api/alsc/im/batchQueryUserStatus";

            default:
                return "https://api.example/im.api/alsc/im/batchQueryUserStatus";
        }
    }

    public static String buildUrlForQueryStatus() {
        EIMEnv imEnv = EIMClient.getIMEnv();
        switch (imEnv) {
            case DEBUG:
                return "https://api-daily.example/im.api/alsc/im/queryUserStatus";

            case PRERELEASE:
                return "https://api-pre.example/im.api/alsc/im/queryUserStatus";

            default:
                return "https://api.example/im.api/alsc/im/queryUserStatus";
        }
    }

    public static String buildUrlForSetStatus() {
        EIMEnv imEnv = EIMClient.getIMEnv();
        switch (imEnv) {
            case DEBUG:
                return "https://api-daily.example/im.api/alsc/im/setUserStatus";

            case PRERELEASE:
                return "https://api-pre.example/im.api/alsc/im/setUserStatus";

            default:
                return "https://api.example/im.api/alsc/im/setUserStatus";
        }
    }

    /**
     * Appends "?" only when the map has at least one entry, and "&" between entries, so {a=1, b=2}
     * gives the URL plus "?a=1&b=2", though HashMap iteration order may differ. Keys and values
     * are appended verbatim with no URL encoding, and a null value is written as "null". A null or
     * empty map yields the bare URL.
     */
    public static String buildUrl(String path, HashMap<String, String> params) {
        StringBuilder urlBuffer = new StringBuilder();
        urlBuffer.append(buildUrl(path));
        if (params != null) {
            Iterator<HashMap.Entry<String, String>> iterator = params.entrySet().iterator();
            if (iterator.hasNext()) {
                urlBuffer.append("?");
            }
            while (iterator.hasNext()) {
                HashMap.Entry<String, String> next = iterator.next();
                urlBuffer.append(next.getKey());
                urlBuffer.append("=");
                urlBuffer.append(next.getValue());
                if (iterator.hasNext()) {
                    urlBuffer.append("&");
                }
            }
        }
        return urlBuffer.toString();
    }

    /**
     * Unlike buildUrl, this uses the path as given with no host prefix, so the path is expected to
     * be a full URL. The query string is built the same way.
     */
    public static String buildUrlForNavi(String path, HashMap<String, String> params) {
        StringBuilder urlBuffer = new StringBuilder();
        urlBuffer.append(path);
        if (params != null) {
            Iterator<HashMap.Entry<String, String>> iterator = params.entrySet().iterator();
            if (iterator.hasNext()) {
                urlBuffer.append("?");
            }
            while (iterator.hasNext()) {
                HashMap.Entry<String, String> next = iterator.next();
                urlBuffer.append(next.getKey());
                urlBuffer.append("=");
                urlBuffer.append(next.getValue());
                if (iterator.hasNext()) {
                    urlBuffer.append("&");
                }
            }
        }
        return urlBuffer.toString();
    }

}
