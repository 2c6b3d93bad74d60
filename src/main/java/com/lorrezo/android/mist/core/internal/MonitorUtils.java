/*
 * Static helpers that report success and failure of dynamic pages, templates, parsing and
 * rendering to the monitor held by the MistCore singleton. Each builds an extra-info map and sends
 * it either as an mtBizReport event under BIZ_O2O, passing a template id, message or business code
 * as the last argument, or as a behavior event with null in third place. The page and template
 * reporters pick a different event name when the environment's templateType is BirdNest, using the
 * _Qp variant otherwise.
 */
package com.lorrezo.android.mist.core.internal;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.util.KbdLog;

import java.util.HashMap;
import java.util.Map;

public class MonitorUtils {

    private static final String TEMPLATE_TYPE_KEY = "templateType";
    private static final String BIRD_NEST = "BirdNest";

    /**
     * The extra map always says "none_blocks"; the caller's message travels as the last monitor
     * argument.
     */
    public static void failedDynamicPageRpc(String msg) {
        Map<String, String> extra = new ArrayMap<>();
        extra.put("msg", "none_blocks");
        MistCore.getInstance().getConfig().getMonitor().monitor("mtBizReport", "BIZ_O2O", "O2O_Dynamic_Page", extra, msg);
    }

    public static void failedDynamicPage(Env env, String failIds) {
        // A null env or an empty bizCode falls back to "MIST_DEF".
        final String bizCode = env != null && !TextUtils.isEmpty(env.bizCode) ? env.bizCode : "MIST_DEF";
        // Only an env whose templateType equals "BirdNest" counts; a null env or any other value
        // selects the _Qp event.
        final boolean isBirdNest = env != null && BIRD_NEST.equals(env.get(TEMPLATE_TYPE_KEY));

        Map<String, String> extra = new ArrayMap<>();
        if (!TextUtils.isEmpty(failIds)) {
            extra.put("failIds", failIds);
        }
        MistCore.getInstance().getConfig().getMonitor().monitor("mtBizReport", "BIZ_O2O", isBirdNest ? "O2O_Dynamic_Page" : "O2O_Dynamic_Page_Qp", extra, bizCode);
    }

    public static void failedDynamicTemplate(String msg, Map<String, String> info, boolean isBirdNest, String pageName) {
        Map<String, String> extra = new ArrayMap<>();
        // pageName goes in first, so an info entry with the same key replaces it.
        extra.put("pageName", pageName);
        if (info != null) {
            extra.putAll(info);
        }
        MistCore.getInstance().getConfig().getMonitor().monitor("mtBizReport", "BIZ_O2O", isBirdNest ? "O2O_Dynamic_Template" : "O2O_Dynamic_Template_Qp", extra, msg);
    }

    public static void failedDynamicTemplateDownload(final String templateId, Map<String, String> info, boolean isBirdNest, String pageName) {
        // Download failures without a page name are not reported at all.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        Map<String, String> extra = new HashMap<>();
        extra.put("pageName", pageName);
        extra.put("templateId", templateId);
        if (info != null) {
            extra.putAll(info);
        }

        String spmKey = isBirdNest ? "O2O_Dynamic_Template_Failure" : "O2O_Dynamic_Template_Failure_Qp";
        MistCore.getInstance().getConfig().getMonitor().monitor("behavior", spmKey, null, extra);
    }

    public static void failedDynamicParse(String templateId, Map<String, String> extra, String msg) {
        Map<String, String> info = new ArrayMap<>();
        if (extra != null) {
            info.putAll(extra);
        }
        // msg is written after the caller's entries, so it overrides any "msg" they carry.
        info.put("msg", msg);
        MistCore.getInstance().getConfig().getMonitor().monitor("mtBizReport", "BIZ_O2O", "O2O_Dynamic_Parse", info, templateId);
        KbdLog.w("failedDynamicParse, templateId: " + templateId + " msg: " + msg);
    }

    public static void failedDynamicRender(String templateId, Map<String, String> extra, String msg) {
        Map<String, String> info = new ArrayMap<>();
        if (extra != null) {
            info.putAll(extra);
        }
        info.put("msg", msg);
        // Only the template id is logged locally, while the message goes to the monitor.
        MistCore.getInstance().getConfig().getMonitor().monitor("mtBizReport", "BIZ_O2O", "O2O_Dynamic_Render", info, templateId);
        KbdLog.w("failedDynamicRender, templateId: " + templateId);
    }


    public static void successDynamicPage(Env env) {
        final String bizCode = env != null && !TextUtils.isEmpty(env.bizCode) ? env.bizCode : "MIST_DEF";
        final boolean isBirdNest = env != null && BIRD_NEST.equals(env.get(TEMPLATE_TYPE_KEY));

        if (TextUtils.isEmpty(bizCode)) {
            return;
        }
        Map<String, String> extra = new HashMap<>();
        // The business code is what is reported as pageName.
        extra.put("pageName", bizCode);

        String spmKey = isBirdNest ? "O2O_Dynamic_Page" : "O2O_Dynamic_Page_Qp";
        MistCore.getInstance().getConfig().getMonitor().monitor("behavior", spmKey, null, extra);
    }


    public static void successDynamicTemplate(String msg, boolean add, Map<String, String> info, boolean isBirdNest, String pageName) {
        Map<String, String> extra = new HashMap<>();
        if (info != null && !info.isEmpty()) {
            extra.putAll(info);
        }

        // With an empty page name, nothing is reported.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        extra.put("pageName", pageName);

        String state = add ? "add" : "update";


        // With add true, pageName "home" and msg "t1", this sends pageName home, templateId t1 and
        // state add; info entries with those keys override them.
        Map<String, String> extra_ = new HashMap<>();
        extra_.put("pageName", pageName);
        extra_.put("templateId", msg);
        extra_.put("state", state);
        if (info != null) {
            extra_.putAll(info);
        }

        String spmKey = isBirdNest ? "O2O_Dynamic_Template" : "O2O_Dynamic_Template_Qp";
        MistCore.getInstance().getConfig().getMonitor().monitor("behavior", spmKey, null, extra_);
    }

    /**
     * The same id, key and info go out twice, first as a behavior event and then as an mtBizReport
     * event.
     */
    public static void report(String id, String key, Map<String, String> info) {
        MistCore.getInstance().getConfig().getMonitor().monitor("behavior", id, key, info);
        MistCore.getInstance().getConfig().getMonitor().monitor("mtBizReport", id, key, info);
    }
}
