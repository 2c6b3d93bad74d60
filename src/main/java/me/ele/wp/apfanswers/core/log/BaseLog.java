/*
 * Base for fluent log builders: subclasses fill mAttributes through chained setters, and record
 * hands the subclass type and attributes to ApmLogger.
 */
package me.ele.wp.apfanswers.core.log;

import java.util.HashMap;

import me.ele.wp.apfanswers.core.ApmLogger;

public abstract class BaseLog {

    private static final String EMPTY_ID = "";

    protected HashMap<String, Object> mAttributes;

    public BaseLog() {
        mAttributes = new HashMap<>();
    }

    public void record() {
        ApmLogger.getInstance().record(EMPTY_ID, EMPTY_ID, getType(), mAttributes);
    }

    public void record(String bizId, String bizType) {
        ApmLogger.getInstance().record(bizId, bizType, getType(), mAttributes);
    }

    protected abstract String getType();

    /**
     * Stores a shallow copy, so later changes to the caller's map don't reach the record; a null
     * map leaves any earlier value. Returns BaseLog, so subclass setters can't follow in the same
     * chain.
     */
    public BaseLog extra(HashMap<String, Object> extra) {
        if (extra != null) {
            mAttributes.put("extra", new HashMap<>(extra));
        }
        return this;
    }

    public BaseLog tags(HashMap<String, String> tags) {
        if (tags != null) {
            mAttributes.put("tags", new HashMap<>(tags));
        }
        return this;
    }
}
