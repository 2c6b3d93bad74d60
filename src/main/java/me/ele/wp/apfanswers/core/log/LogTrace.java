/*
 * Builder for "trace" records: build stores the metric name and a copy of the numeric fields map,
 * and module and level may be chained before record. SamplingLogInterceptor reads metric_name,
 * module and level.
 */
package me.ele.wp.apfanswers.core.log;

import java.util.HashMap;

public class LogTrace extends BaseLog {

    private LogTrace() {
        super();
    }

    private LogTrace setMetricName(String metricName) {
        mAttributes.put("metric_name", metricName);
        return this;
    }

    /**
     * A null map is still written, so the fields key is always present, holding null in that case.
     */
    private LogTrace setFields(HashMap<String, Number> fields) {
        if (fields != null) {
            mAttributes.put("fields", new HashMap<>(fields));
        } else {
            mAttributes.put("fields", null);
        }
        return this;
    }

    public LogTrace module(String moduleName) {
        mAttributes.put("module", moduleName);
        return this;
    }

    public LogTrace level(APFAnswersLogLevel level) {
        if (level != null) {
            mAttributes.put("level", level.value);
        }
        return this;
    }

    public static LogTrace build(String metricName, HashMap<String, Number> fields) {
        return new LogTrace().setMetricName(metricName).setFields(fields);
    }

    @Override
    protected String getType() {
        return "trace";
    }
}
