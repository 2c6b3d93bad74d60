package com.valravel.ebai.netdiagnose.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 诊断目标的合法性检查：从 host 或 url 中取出域名（或 IP）
 */
public class ValidityCheckUtils {

    /**
     * Whole name 1 to 253 characters, each label 1 to 63, with no hyphen at either end of a label.
     */
    private static final Pattern DOMAIN = Pattern.compile(
            "^(?=.{1,253}$)([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*$");
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * 域名或 IP：去掉协议、端口、路径与参数；不合法时返回 null
     */
    public static String getValidityDomain(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String domain = host.trim();
        int scheme = domain.indexOf("://");
        if (scheme >= 0) {
            domain = domain.substring(scheme + 3);
        }
        for (char end : new char[]{'/', '?', '#', ':'}) {
            int index = domain.indexOf(end);
            if (index >= 0) {
                domain = domain.substring(0, index);
            }
        }
        if (IPV4.matcher(domain).matches() || DOMAIN.matcher(domain).matches()) {
            return domain;
        }
        return null;
    }

    /**
     * 去掉首尾空白的 host；其中取不出合法域名时返回 null
     */
    public static String getValidityHost(String host) {
        if (TextUtils.isEmpty(getValidityDomain(host))) {
            return null;
        }
        // This is the trimmed input, scheme and path included, not the extracted domain.
        return host.trim();
    }
}
