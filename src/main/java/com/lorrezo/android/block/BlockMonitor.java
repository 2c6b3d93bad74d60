/*
 * Sends tracking events through the MistCore monitor. The spm value and the parameters come from a
 * config string of the form "spm;key=value,key=value", in which "$"-prefixed parts are resolved as
 * expressions against a user-track object. Also reads the spm, realSpm and nativeSpm entries from
 * a template's config, giving "" when there is no config.
 */
package com.lorrezo.android.block;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.api.TemplateModel;
import com.lorrezo.android.mist.core.TemplateModelImpl;
import com.lorrezo.android.mist.core.internal.Expression;

import java.util.HashMap;
import java.util.Map;

public class BlockMonitor {
    public static final String MONITOR_SPLIT = ";";
    public static final String MONITOR_VARIABLE_Prefix = "$";
    public static final String MONITOR_POSITION_KEY = "_index";

    public static final String SPM_KEY = "spm";
    public static final String REAL_SPM_KEY = "realSpm";
    public static final String NATIVE_SPM_KEY = "nativeSpm";
    public static final String P1_KEY = "p1";
    public static final String P2_KEY = "p2";
    public static final String P3_KEY = "p3";

    /**
     * Does nothing for an empty configInfo; currentModel must be non-null. With "a.$x.b;k=$y,m=1",
     * and x resolving to 5 and y to 7, spm becomes "a.5.b" and the parameters gain k=7 and m=1.
     * Without userTrackParam, the text is used literally. A "tag" event is sent for a non-null
     * view, then an "exposure" event carrying the parameters.
     */
    public static void spmOpenPage(Context context, String configInfo, Object userTrackParam, TemplateModel currentModel, View view) {
        if (!TextUtils.isEmpty(configInfo)) {
            String[] configArr = configInfo.split(MONITOR_SPLIT);
            String spmValue = "";
            if (userTrackParam == null) {
                spmValue = configArr[0];
            } else {
                spmValue = resolveDottedValue(configArr[0], userTrackParam);
            }
            Map<String, Object> params = new HashMap<String, Object>();
            // The template implementation's monitor parameters go in first, so config pairs with
            // the same key replace them.
            if (currentModel.getImplement() != null && ((TemplateModelImpl) currentModel.getImplement()).obtainMonitorParams() != null) {
                params.putAll(((TemplateModelImpl) currentModel.getImplement()).obtainMonitorParams());
            }
            if (configArr.length > 1) {
                String[] keyValueArray = configArr[1].split(",");
                for (String item : keyValueArray) {
                    String[] eachParamArray = item.split("=");
                    // A pair with no "=" is skipped. "k=a=b" splits into three parts and keeps
                    // "a".
                    if (eachParamArray.length > 1) {
                        params.put(eachParamArray[0], userTrackParam == null ? eachParamArray[1] : resolveValue(eachParamArray[1], userTrackParam));
                    }
                }
            }
            if (view != null) {
                MistCore.getInstance().getConfig().getMonitor().monitor("tag", spmValue, view, null);
            }
            MistCore.getInstance().getConfig().getMonitor().monitor("exposure", spmValue, context, params);
        }
    }

    public static void spmOpenPage(Context context, String spm, Object userTrackParam, TemplateModel currentModel) {
        spmOpenPage(context, spm, userTrackParam, currentModel, null);
    }

    /**
     * Splits on literal dots, resolves each segment and joins them again. A value without a dot is
     * returned unresolved, even when it starts with "$".
     */
    private static String resolveDottedValue(String configValue, Object userTrackParam) {
        if (configValue.contains(".")){
            String[] valueArray = configValue.split("\\.");
            StringBuilder sb = new StringBuilder();
            for (String key : valueArray){
                if (sb.length() > 0){
                    sb.append(".");
                }
                key = resolveValue(key, userTrackParam);

                sb.append(key);
            }
            configValue = sb.toString();
        }
        return configValue;
    }

    public static String checkSpm(TemplateModel currentModel) {
        if (currentModel.getTemplateConfig() != null) {
            return currentModel.getTemplateConfig().getString(SPM_KEY);
        }
        return "";
    }

    public static String checkRealSpm(TemplateModel currentModel) {
        if (currentModel.getTemplateConfig() != null) {
            return currentModel.getTemplateConfig().getString(REAL_SPM_KEY);
        }
        return "";
    }

    public static String checkNativeSpm(TemplateModel currentModel) {
        if (currentModel.getTemplateConfig() != null) {
            return currentModel.getTemplateConfig().getString(NATIVE_SPM_KEY);
        }
        return "";
    }

    /**
     * Empty values and values not starting with "$" are returned unchanged. Otherwise the whole
     * string, "$" included, is evaluated against monitorParam, and a null result becomes "".
     */
    public static String resolveValue(String paramValue, Object monitorParam) {

        if (TextUtils.isEmpty(paramValue) || !paramValue.startsWith(MONITOR_VARIABLE_Prefix)) {
            return paramValue;
        }

        Object param = Expression.getValue(monitorParam, paramValue);
        if (param == null) {
            return "";
        } else {
            return param.toString();
        }
    }
}
