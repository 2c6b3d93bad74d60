/*
 * Builder for "timing" records: build stores the id and a long value, and module and level may be
 * chained before record. SamplingLogInterceptor reads the id, module and level keys set here.
 */
package me.ele.wp.apfanswers.core.log;

public class LogTiming extends BaseLog {

    private LogTiming() {
        super();
    }

    private LogTiming setId(String id) {
        mAttributes.put("id", id);
        return this;
    }

    private LogTiming setValue(long value) {
        mAttributes.put("value", value);
        return this;
    }

    public LogTiming module(String moduleName) {
        mAttributes.put("module", moduleName);
        return this;
    }

    public LogTiming level(APFAnswersLogLevel level) {
        if (level != null) {
            mAttributes.put("level", level.value);
        }
        return this;
    }

    public static LogTiming build(String id, long value) {
        return new LogTiming().setId(id).setValue(value);
    }

    @Override
    protected String getType() {
        return "timing";
    }
}
