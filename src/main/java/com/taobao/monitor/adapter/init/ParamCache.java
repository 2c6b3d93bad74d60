/*
 * Reads monitoring switches from the private "apm" SharedPreferences and copies them into static
 * flags on Header, AppPreferencesImpl, TBAPMConstants, DynamicConstants, ProcedureConstants,
 * DataHubConstants and SamplingConfig. load runs four steps in a fixed order: launcher mode from
 * the config map, the APM and speed switches, the sampling switches, and then per-page sampling.
 * Most sampling switches are ANDed with global_sample, so turning it off disables them. A few are
 * ORed with its negation and are forced on instead. Most of the resulting values are logged
 * through DataLoggerUtils with their preference key.
 */
package com.taobao.monitor.adapter.init;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ali.ha.datahub.DataHubConstants;
import com.taobao.android.speed.TBSpeed;
import com.taobao.application.common.impl.AppPreferencesImpl;
import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.adapter.util.ParseUtil;
import com.taobao.monitor.common.ProcedureConstants;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.PageVisibleAlgorithm;
import com.taobao.monitor.impl.common.config.SamplingConfig;
import com.taobao.monitor.logger.DataLoggerUtils;
import com.taobao.monitor.procedure.Header;

import java.util.HashMap;
import java.util.Random;

public class ParamCache {

    private static final String TAG = "ParamCache";

    private static class Holder {
        private static final ParamCache INSTANCE = new ParamCache();
    }

    private ParamCache() {

    }

    public static ParamCache getInstance() {
        return ParamCache.Holder.INSTANCE;
    }

    /**
     * Each call reads the preferences again and overwrites the static flags. Callers therefore see
     * the values only after load has returned.
     */
    public void load(Application application, HashMap<String, Object> configMap) {
        applyLauncherMode(configMap);
        SharedPreferences apm1 = application.getSharedPreferences("apm", Context.MODE_PRIVATE);

        loadApmSwitches(application, apm1, configMap);

        loadSampleSwitches(apm1, configMap);

        loadSpecialPageSamples(apm1);

    }

    /**
     * A null map leaves Header.launcherMode untouched; a missing or non-String speedFlag sets it
     * to "normal".
     */
    private void applyLauncherMode(HashMap<String, Object> configMap) {
        if (configMap != null) {
            Object speedFlag = configMap.get("speedFlag");
            if (speedFlag instanceof String) {
                Header.launcherMode = (String) speedFlag;
            } else {
                Header.launcherMode = "normal";
            }
        }
    }

    private void loadApmSwitches(Application application, SharedPreferences apm, HashMap<String, Object> configMap) {
        // The default of true means a missing key still loads the switches; only an explicit false
        // skips them, leaving isApm and isApmSpeed unwritten.
        if (!ParseUtil.getSafeBoolean(configMap.get(TBAPMConstants.KEY_NEED_TBSPEED), true)) {
            return;
        }
        boolean isApm = apm.getBoolean("isApm", true);
        AppPreferencesImpl.instance().putBoolean("isApm", isApm);
        // The non-short-circuit & still calls TBSpeed.isSpeedEdition when isApm is false. The
        // stored result is true only when both sides are true.
        boolean isApmSpeed = isApm & TBSpeed.isSpeedEdition(application, "apm");
        AppPreferencesImpl.instance().putBoolean("isApmSpeed", isApmSpeed);
    }

    private void loadSampleSwitches(SharedPreferences apm, HashMap<String, Object> configMap) {
        // global_sample defaults to true when the key is absent, so an empty preferences file
        // leaves every gated switch at its own default.
        boolean globalSample = apm.getBoolean("global_sample", true);
        DataLoggerUtils.log(TAG, "global_sample", globalSample);

        // ut_network_sample and need_activity_page are not gated by global_sample. Each keeps its
        // stored value even when global sampling is off.
        TBAPMConstants.needUpdateDataByUT = apm.getBoolean("ut_network_sample", TBAPMConstants.needUpdateDataByUT);
        DataLoggerUtils.log(TAG, "ut_network_sample", TBAPMConstants.needUpdateDataByUT);
        DynamicConstants.needActivityPage = apm.getBoolean("need_activity_page", true);
        DataLoggerUtils.log(TAG, "need_activity_page", DynamicConstants.needActivityPage);
        // Pattern for the gated switches: the current static value is the default, so an absent
        // key keeps the compiled-in value. For example, global_sample=false yields false
        // regardless of page_load_sample.
        DynamicConstants.needPageLoad = globalSample && apm.getBoolean("page_load_sample", DynamicConstants.needPageLoad);
        DataLoggerUtils.log(TAG, "page_load_sample", DynamicConstants.needPageLoad);
        DynamicConstants.needFragment = globalSample && apm.getBoolean("fragment_page_load_sample", DynamicConstants.needFragment);
        DataLoggerUtils.log(TAG, "fragment_page_load_sample", DynamicConstants.needFragment);
        DynamicConstants.needCustomPage = globalSample && apm.getBoolean("custom_page_sample", DynamicConstants.needCustomPage);
        DataLoggerUtils.log(TAG, "custom_page_sample", DynamicConstants.needCustomPage);
        // Unlike its neighbours, this defaults to false rather than to the current static value.
        ProcedureConstants.needCopyParamMap = globalSample && apm.getBoolean("need_procedure_param_map_copy", false);
        // The DataHub copy only mirrors the flag when needDatahub is set; otherwise
        // DataHubConstants keeps its own value.
        if (TBAPMConstants.needDatahub) {
            DataHubConstants.needCopyParamMap = ProcedureConstants.needCopyParamMap;
        }

        DataLoggerUtils.log(TAG, "need_procedure_param_map_copy", ProcedureConstants.needCopyParamMap);

        // The algorithm is stored as an int and converted back through
        // PageVisibleAlgorithm.valueOf(int). The default is the ordinal of
        // TBAPMConstants.defaultPageVisibleAlgorithm.
        DynamicConstants.defaultAlgorithm = PageVisibleAlgorithm.valueOf(apm.getInt("default_algorithm", TBAPMConstants.defaultPageVisibleAlgorithm.ordinal()));
        DataLoggerUtils.log(TAG, "default_algorithm", DynamicConstants.defaultAlgorithm);

        // Defaults to true and, unlike the surrounding switches, is not logged.
        DynamicConstants.openBadTokenHook = globalSample && apm.getBoolean("open_bad_token_hook", true);
        DynamicConstants.needCanvasAlgorithm = globalSample && apm.getBoolean("need_canvas_algorithm", DynamicConstants.needCanvasAlgorithm);
        DataLoggerUtils.log(TAG, "need_canvas_algorithm", DynamicConstants.needCanvasAlgorithm);
        DynamicConstants.needSpecificViewAreaAlgorithm = globalSample && apm.getBoolean("need_specific_view_area_algorithm", DynamicConstants.needSpecificViewAreaAlgorithm);
        DataLoggerUtils.log(TAG, "need_specific_view_area_algorithm", DynamicConstants.needSpecificViewAreaAlgorithm);
        DynamicConstants.needShadowAlgorithm = globalSample && apm.getBoolean("need_shadow_algorithm", DynamicConstants.needShadowAlgorithm);
        DataLoggerUtils.log(TAG, "need_shadow_algorithm", DynamicConstants.needShadowAlgorithm);

        DynamicConstants.needFps = globalSample && apm.getBoolean("need_fps", DynamicConstants.needFps);
        DataLoggerUtils.log(TAG, "need_fps", DynamicConstants.needFps);
        DynamicConstants.needBlockWatcher = globalSample && apm.getBoolean("block_sample", DynamicConstants.needBlockWatcher);
        DataLoggerUtils.log(TAG, "block_sample", DynamicConstants.needBlockWatcher);
        DynamicConstants.needLooperMonitor = globalSample && apm.getBoolean("looper_monitor_sample", DynamicConstants.needLooperMonitor);
        DataLoggerUtils.log(TAG, "looper_monitor_sample", DynamicConstants.needLooperMonitor);
        // Inverted gating: global_sample=false forces this to true. With global sampling on, the
        // stored value is used, defaulting to false. The next two switches follow the same rule.
        DynamicConstants.needWeexProcedureParent = !globalSample || apm.getBoolean("need_weex_procedure_parent", false);
        DataLoggerUtils.log(TAG, "need_weex_procedure_parent", DynamicConstants.needWeexProcedureParent);
        DynamicConstants.endWeexProcedureInf2b = !globalSample || apm.getBoolean("end_weex_procedure_in_f2b", false);
        DataLoggerUtils.log(TAG, "end_weex_procedure_in_f2b", DynamicConstants.endWeexProcedureInf2b);
        DynamicConstants.supportMasterView = !globalSample || apm.getBoolean("support_master_view", false);
        DataLoggerUtils.log(TAG, "support_master_view", DynamicConstants.supportMasterView);
        // Gated normally but defaults to true, so with global sampling on and no stored key,
        // dispatch stays enabled.
        DynamicConstants.needDispatchStandard = globalSample && apm.getBoolean("need_dispatch_render_standard", true);
        DataLoggerUtils.log(TAG, "need_dispatch_render_standard", DynamicConstants.needDispatchStandard);
        DynamicConstants.needFrameMetrics = globalSample && apm.getBoolean("need_frame_metrics", DynamicConstants.needFrameMetrics);
        DataLoggerUtils.log(TAG, "need_frame_metrics", DynamicConstants.needFrameMetrics);
        // Also inverted, but its default is the current static value rather than false.
        DynamicConstants.needRollbackFps = !globalSample || apm.getBoolean("need_rollback_fps", DynamicConstants.needRollbackFps);
        DataLoggerUtils.log(TAG, "need_rollback_fps", DynamicConstants.needRollbackFps);
        DynamicConstants.isFixWindowHookError = globalSample && apm.getBoolean("need_fix_window_hook_error", DynamicConstants.isFixWindowHookError);
        DataLoggerUtils.log(TAG, "need_fix_window_hook_error", DynamicConstants.isFixWindowHookError);

        // Same gated pattern, applied to a TBAPMConstants flag instead of DynamicConstants.
        TBAPMConstants.needLaunchVisibleCalculateChange = globalSample && apm.getBoolean("need_launch_visible_calculate_change", TBAPMConstants.needLaunchVisibleCalculateChange);
        DataLoggerUtils.log(TAG, "need_launch_visible_calculate_change", TBAPMConstants.needLaunchVisibleCalculateChange);
        DynamicConstants.needFirstFrame = globalSample && apm.getBoolean("need_first_frame", DynamicConstants.needFirstFrame);
        DataLoggerUtils.log(TAG, "need_first_frame", DynamicConstants.needFirstFrame);
    }

    // Format: "page:rate,page:rate"; a page is sampled when the random draw falls below its rate
    private void loadSpecialPageSamples(SharedPreferences apm) {
        // An empty or missing value returns before any random draw, so SamplingConfig is left
        // untouched.
        String specialSamplePage = apm.getString("special_page_sample", "");
        try {
            if (TextUtils.isEmpty(specialSamplePage)) {
                return;
            }
            // One draw is shared by every entry in this load, so pages are selected together. For
            // "home:0.3,detail:0.8" and a draw of 0.5, only detail is sampled; a draw of 0.2
            // selects both.
            Random random = new Random(System.currentTimeMillis());
            float computeRandomSample = random.nextFloat();
            DataLoggerUtils.log(TAG, "computeRandomSample", computeRandomSample);
            String[] specialSamplePageSplit = specialSamplePage.split(",");
            if (specialSamplePageSplit.length > 0) {
                for (String samplePageString : specialSamplePageSplit) {
                    // Entries that do not split into exactly two parts on ":" are skipped
                    // silently.
                    String[] samplePageSplit = samplePageString.split(":");
                    if (samplePageSplit.length == 2) {
                        // A rate that is not a number throws NumberFormatException, which the
                        // outer catch swallows. Later entries are abandoned, while pages already
                        // passed to setSamplingPage stay set.
                        if (computeRandomSample < Float.parseFloat(samplePageSplit[1])) {
                            SamplingConfig.setSamplingPage(samplePageSplit[0]);
                            DataLoggerUtils.log(TAG, "special_page_sample", samplePageSplit[0]);
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

}
