/*
 * Builder for "count" records: build sets the id, and optional value, module and level calls add
 * attributes before record. The level is stored as its int, and a null level is ignored.
 */
package me.ele.wp.apfanswers.core.log;

public class LogCount extends BaseLog {

    private LogCount() {
        super();
    }

    private LogCount setId(String id) {
        mAttributes.put("id", id);
        return this;
    }

    public LogCount value(String value) {
        mAttributes.put("value", value);
        return this;
    }

    public LogCount module(String moduleName) {
        mAttributes.put("module", moduleName);
        return this;
    }

    public LogCount level(APFAnswersLogLevel level) {
        if (level != null) {
            mAttributes.put("level", level.value);
        }
        return this;
    }

    public static LogCount build(String id) {
        return new LogCount().setId(id);
    }

    @Override
    protected String getType() {
        return "count";
    }
}
