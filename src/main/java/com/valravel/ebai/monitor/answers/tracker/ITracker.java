/*
 * Contract for sending counts, timings, business events and custom metric traces, each with extras
 * and an integer level; AnswerTracker implements it and the Trackers builders call it.
 */
package com.valravel.ebai.monitor.answers.tracker;

import java.util.HashMap;

public interface ITracker {
    void logCount(String id, HashMap<String, Object> extras, HashMap<String, String> tags, String module, int level);

    void logTiming(String id, long timing, HashMap<String, Object> extra, HashMap<String, String> tag, String module, int level);

    /**
     * The only method here without a module argument.
     */
    void logBusiness(String bType
            , String bId
            , String bDesc
            , String action
            , String state
            , String errorCode
            , String errorMessage
            , HashMap<String, Object> extra, int level);

    void logTrace(String metricName,
            HashMap<String, Number> fields,
            HashMap<String, String> tags,
            HashMap<String, Object> extras,
            String module, int level);
}
