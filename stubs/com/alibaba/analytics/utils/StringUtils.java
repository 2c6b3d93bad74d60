// Stand-in for the analytics SDK's string helpers (analytics service, not fetched here).
package com.alibaba.analytics.utils;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
