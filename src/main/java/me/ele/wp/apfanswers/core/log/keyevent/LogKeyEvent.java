/*
 * Builds an "event" log entry. build takes a key event and stores its value string under "event",
 * and describe adds a "desc" attribute before the entry is recorded through BaseLog.
 */
package me.ele.wp.apfanswers.core.log.keyevent;

import me.ele.wp.apfanswers.core.log.BaseLog;

public class LogKeyEvent extends BaseLog {

    private LogKeyEvent() {
    }

    /**
     * A null event throws NullPointerException when event.value is read.
     */
    private LogKeyEvent setEvent(APFAnswersLogKeyEvent event) {
        mAttributes.put("event", event.value);
        return this;
    }

    public LogKeyEvent describe(String describe) {
        mAttributes.put("desc", describe);
        return this;
    }

    public static LogKeyEvent build(APFAnswersLogKeyEvent event) {
        return new LogKeyEvent().setEvent(event);
    }

    @Override
    protected String getType() {
        return "event";
    }

}
