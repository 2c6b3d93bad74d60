/*
 * Reshapes network log records before they move down the chain, and drops some of them. For type
 * network, intercept drops 304 responses and lets isUrlFiltered drop matching status-1 records. It
 * then builds a new attribute map from whitelisted fields, an optional pvid, the network state and
 * a trimmed or rewritten URL. All other record types pass through unchanged. Filter and field
 * lists come from the cached demote config, with built-in fallbacks.
 */
package me.ele.wp.apfanswers.core.Interceptor.net;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.wp.apfanswers.core.Interceptor.LogInterceptor;
import me.ele.wp.apfanswers.core.Interceptor.LogResponse;
import me.ele.wp.apfanswers.core.Interceptor.demote.DemoteConfigManager;
import me.ele.wp.apfanswers.response.DemoteConfig;
import me.ele.wp.apfanswers.util.DeviceInfo;
import me.ele.wp.apfanswers.util.UserPrivacyUtil;

public class NetLogInterceptor implements LogInterceptor {
    private static final int ERROR_STATUS = 1;
    private static final String MONITOR_HOST = "app-monitor.ele.me";
    /**
     * Fields kept for every network record whose status is an Integer; attributes not named here
     * or in the config's field lists are left out of the forwarded map.
     */
    private String[] basicFields = new String[] {
            "status",
            "time",
            "url",
            "http_client",
            "http_code",
            "protocol",
            "request_id",
            "serverOffset",
            "pvid",
            "tags", "extra"
    };
    /**
     * Used by isUrlFiltered only when the config supplies no domain list; each entry is matched as
     * a substring of the whole URL.
     */
    private String[] defaultDomains = new String[] {
            "mmstat.com",
            "alipayobjects.com",
            "alibabausercontent.com",
            "alicdn.com",
            "elemecdn.com",
            "qlogo.cn"
    };

    @Override
    public LogResponse intercept(chain chain) {
        if ("network".equals(chain.type())) {
            Object urlObj = chain.attributes().get("url");
            //去掉304请求
            if ("304".equals(String.valueOf(chain.attributes().get("http_code")))) {
                return null;
            }
            Map<String, Object> fields = chain.attributes();
            Object status = fields.get("status");
            // The forwarded record is this new map, not the original attributes, so only what is
            // put here reaches later interceptors.
            HashMap<String, Object> networkFields = new HashMap<>();
            // Without an Integer status, no fields are copied and no URL filter runs; the record
            // then carries only pvid, net and any query-derived url.
            if (status instanceof Integer) {
                DemoteConfig config = DemoteConfigManager.getConfig();
                if (isUrlFiltered((int) status, (String) urlObj, config)) {
                    return null;
                }
                copyFields((int) status, fields, networkFields, config);
            }
            if (fields.get("requestHeader") != null) {
                String pvid = extractPvid(String.valueOf(fields.get("requestHeader")));
                // A pvid is kept only when it is non-empty and contains a dot; null from a failed
                // extraction is skipped.
                if (!TextUtils.isEmpty(pvid) && pvid.contains(".")) {
                    networkFields.put("pvid", pvid);
                }
            }
            networkFields.put("net", DeviceInfo.getNetworkState());
            //截取url参数
            if (urlObj instanceof String) {
                String url = (String) urlObj;
                if (url.contains("?")) {
                    //去除url 的host params
                    String netUrl = url.substring(0, url.indexOf("?"));
                    DemoteConfig demoteConfig = DemoteConfigManager.getConfig();
                    if (demoteConfig != null && demoteConfig.getConfig() != null && demoteConfig.getConfig().getCommon() != null && demoteConfig.getConfig().getCommon().getDelQuery() == 1) {
                        networkFields.put("url", netUrl);
                        //以上一个字段即可
                    } else {
                        String query = url.substring(url.indexOf("?") + 1);
                        if (query != null && !query.isEmpty()) {
                            // In that case the url is cut to its path, and the query's public form
                            // is stored under the key from getPublicKey("query"); an empty public
                            // form is reported through queryError instead.
                            if (UserPrivacyUtil.willBeEncrypt(query)) {
                                networkFields.put("url", netUrl);
                                String publicQuery = UserPrivacyUtil.getPublicInfo(query);
                                if ("".equals(publicQuery)) {
                                    networkFields.put("queryError", "Origin info dropped with compress IOException.");
                                } else {
                                    networkFields.put(UserPrivacyUtil.getPublicKey("query"), publicQuery);
                                }
                            }
                        }
                    }
                }
            }
            return chain.proceed(chain.type(), networkFields);
        } else {
            return chain.proceed(chain.type(), chain.attributes());
        }
    }

    /**
     * Decodes the header once, takes the text from x-ltraffic-src up to the next "}", decodes that
     * again, and reads from seven characters after "pvid" up to the next "_". For example, decoded
     * text holding pvid":"a.b_c yields a.b. Any exception, such as one from a missing "}" or "_",
     * is printed and null is returned.
     */
    private static String extractPvid(String requestHeader) {
        String pvid = null;
        try {
            if (requestHeader.contains("x-ltraffic-src")) {
                String decodeStr = URLDecoder.decode(requestHeader, "utf-8");
                int startIndex = decodeStr.indexOf("x-ltraffic-src");
                int endIndex = decodeStr.indexOf("}", startIndex);
                String extraValue = decodeStr.substring(startIndex, endIndex);
                String depokeStr = URLDecoder.decode(extraValue, "utf-8");
                int pvidIndex = depokeStr.indexOf("pvid");
                pvid = depokeStr.substring(pvidIndex + 7, depokeStr.indexOf("_", pvidIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pvid;
    }

    /**
     * Copies non-null values for basicFields, then the config's success fields, then its fail
     * fields only when status is not 1; a later copy overwrites an earlier one under the same key.
     * Without a networkField section, only basicFields are copied.
     */
    private void copyFields(int status, Map<String, Object> fields, HashMap<String, Object> networkFields, DemoteConfig networkConfig) {
        for (String key : basicFields) {
            Object value = fields.get(key);
            if (value != null) {
                networkFields.put(key, value);
            }
        }
        if (networkConfig != null && networkConfig.getConfig() != null && networkConfig.getConfig().getNetworkField() != null) {
            DemoteConfig.ConfigDTO.NetworkFieldDTO detailConfig = networkConfig.getConfig().getNetworkField();
            List<String> successFields = detailConfig.getSuccess();
            if (successFields != null && !successFields.isEmpty()) {
                for (String key : successFields) {
                    Object value = fields.get(key);
                    if (value != null) {
                        networkFields.put(key, value);
                    }
                }
            }

            if (1 != status) {
                List<String> failFields = detailConfig.getFail();
                if (failFields != null && !failFields.isEmpty()) {
                    for (String key : failFields) {
                        Object value = fields.get(key);
                        if (value != null) {
                            networkFields.put(key, value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only status-1 records are filtered. The host is compared exactly against the config's
     * hostFilter list plus MONITOR_HOST; a malformed URL leaves host null, which matches none.
     * Otherwise each non-empty configured domain, or defaultDomains when none are configured, is
     * tested as a substring of the full URL, so a domain inside the query also matches.
     */
    private boolean isUrlFiltered(int status, String urlObj, DemoteConfig networkConfig) {
        //自己的域名必须过滤
        if (1 != status) {
            return false;
        }
        if (!TextUtils.isEmpty(urlObj)) {
            String host = null;
            try {
                URL url = new URL(urlObj);
                host = url.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            DemoteConfig.ConfigDTO netDTO = null;
            if (networkConfig != null && networkConfig.getConfig() != null) {
                netDTO = networkConfig.getConfig();
            }
            //fixed host
            ArrayList<String> fixedHosts = new ArrayList<>();
            if (netDTO != null && netDTO.getHostFilter() != null && netDTO.getHostFilter().size() > 0) {
                fixedHosts.addAll(netDTO.getHostFilter());
            }
            if (!fixedHosts.contains(MONITOR_HOST)) {
                fixedHosts.add(MONITOR_HOST);
            }
            if (fixedHosts.contains(host)) {
                return true;
            } else {
                //domain filter
                ArrayList<String> filterDomains = new ArrayList<>();
                if (netDTO != null && netDTO.getDomain() != null && netDTO.getDomain().size() > 0) {
                    filterDomains.addAll(netDTO.getDomain());
                } else {
                    Collections.addAll(filterDomains, defaultDomains);
                }
                for (String f : filterDomains) {
                    if (!TextUtils.isEmpty(f)) {
                        if (urlObj.contains(f)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
