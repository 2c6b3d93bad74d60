/*
 * Keeps a static list of page names, and inPage() reports whether a non-empty name was added.
 * Duplicates are kept, and empty names are never added or matched.
 */
package com.taobao.monitor.impl.common.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SamplingConfig {
    private static final List<String> samplingPages = new ArrayList<>();
    public static void setSamplingPage(String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        samplingPages.add(page);
    }
    public static void clear() {
        samplingPages.clear();
    }

    public static boolean inPage(String page) {
        return !TextUtils.isEmpty(page) && samplingPages.contains(page);
    }

}
