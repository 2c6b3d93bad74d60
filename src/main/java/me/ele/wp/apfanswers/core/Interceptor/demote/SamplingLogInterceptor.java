/*
 * Decides for each log record whether it continues down the interceptor chain, using sampling
 * rates from the cached demote config. isAllowed checks the record's id, metric_name, level and
 * module in that order. Each check looks up a rate in the config and asks RandomUtil.isLimited,
 * and a true result from a check drops the record. When no config is cached, every record passes.
 */
package me.ele.wp.apfanswers.core.Interceptor.demote;

import java.util.HashMap;
import java.util.Map;

import me.ele.wp.apfanswers.core.Interceptor.LogInterceptor;
import me.ele.wp.apfanswers.core.Interceptor.LogResponse;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;
import me.ele.wp.apfanswers.response.DemoteConfig;
import me.ele.wp.apfanswers.util.RandomUtil;

public class SamplingLogInterceptor implements LogInterceptor {
    @Override
    public LogResponse intercept(chain chain) {
        if (isAllowed(chain)) {
            return chain.proceed(chain.type(), chain.attributes());
        }
        // Returning null without calling proceed stops the record here, so later interceptors
        // never see it.
        return null;
    }

    private boolean isAllowed(chain chain) {
        Map<String, Object> fields = chain.attributes();
        DemoteConfig demoteConfig = DemoteConfigManager.getConfig();
        if (demoteConfig != null) {
            Object id = fields.get("id");
            Object metricName = fields.get("metric_name");
            // Each attribute is checked only when it has the expected runtime type; a missing or
            // differently typed value skips that check.
            if (id instanceof String) {
                if (isMetricAllowed(demoteConfig, (String) id)) {
                    return false;
                }
            }
            if (metricName instanceof String) {
                if (isMetricAllowed(demoteConfig, (String) metricName)) {
                    return false;
                }
            }
            Object level = fields.get("level");
            if (level instanceof Integer) {
                if (isLevelAllowed(demoteConfig, (int) level)) {
                    return false;
                }
            }
            Object module = fields.get("module");
            if (module instanceof String) {
                // An Error-level record with a module passes here before the module rate is looked
                // up, so module rates never drop errors; the priority error rate checked above can
                // still drop it.
                if (level instanceof Integer) {
                    if (APFAnswersLogLevel.Error.value == (int) level) {
                        //错误日志继续采样，所以不用 `module` 做采样
                        return true;
                    }
                }
                if (isModuleAllowed(demoteConfig, (String) module)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true only when the id has an entry in the config's metric map and
     * RandomUtil.isLimited returns false for its rate; an id with no entry returns false and never
     * drops the record. The same map serves both id and metric_name lookups.
     */
    private boolean isMetricAllowed(DemoteConfig demoteConfig, String id) {
        DemoteConfig.ConfigDTO config = demoteConfig.getConfig();
        if (config != null) {
            HashMap<String, Integer> metric = config.getMetric();
            if (metric != null && metric.containsKey(id)) {
                Integer samplingRate = metric.get(id);
                return !RandomUtil.isLimited(samplingRate);
            }
        }
        return false;
    }

    /**
     * Same rule as isMetricAllowed, applied to the module map.
     */
    private boolean isModuleAllowed(DemoteConfig demoteConfig, String module) {
        DemoteConfig.ConfigDTO config = demoteConfig.getConfig();
        if (config != null) {
            HashMap<String, Integer> modules = config.getModule();
            if (modules != null && modules.containsKey(module)) {
                Integer samplingRate = modules.get(module);
                return !RandomUtil.isLimited(samplingRate);
            }
        }
        return false;
    }

    /**
     * Picks the error, warning or info rate from the priority section by the level's int value (2,
     * 1 or 0); any other level value returns false.
     */
    private boolean isLevelAllowed(DemoteConfig demoteConfig, int level) {
        DemoteConfig.ConfigDTO config = demoteConfig.getConfig();
        if (config != null) {
            DemoteConfig.ConfigDTO.PriorityDTO priorityDTO = config.getPriority();
            if (priorityDTO != null) {
                int samplingRate;
                if (level == APFAnswersLogLevel.Error.value) {
                    samplingRate = priorityDTO.getError();
                } else if (level == APFAnswersLogLevel.Warning.value) {
                    samplingRate = priorityDTO.getWarning();
                } else if (level == APFAnswersLogLevel.Info.value) {
                    samplingRate = priorityDTO.getInfo();
                } else {
                    return false;
                }
                return !RandomUtil.isLimited(samplingRate);
            }
        }
        return false;
    }

    /**
     * Maps a log type name to its rate in the logType section; names outside the six handled types
     * return false.
     */
    private boolean isTypeAllowed(DemoteConfig demoteConfig, String type) {
        DemoteConfig.ConfigDTO.LogTypeDTO rateDTO = demoteConfig.getConfig().getLogType();
        if (rateDTO != null) {
            int samplingRate;
            switch (type) {
                case "page":
                    samplingRate = rateDTO.getPage();
                    break;
                case "network":
                    samplingRate = rateDTO.getNetwork();
                    break;
                case "business":
                    samplingRate = rateDTO.getBusiness();
                    break;
                case "count":
                    samplingRate = rateDTO.getCount();
                    break;
                case "timing":
                    samplingRate = rateDTO.getTiming();
                    break;
                case "trace":
                    samplingRate = rateDTO.getTrace();
                    break;
                default:
                    return false;
            }
            return !RandomUtil.isLimited(samplingRate);
        }
        return false;
    }
}
