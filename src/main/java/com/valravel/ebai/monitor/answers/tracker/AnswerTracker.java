/*
 * Sends ITracker calls to the default APFAnswers instance through a process-wide singleton. Count
 * and timing map directly, trace becomes a custom log, and business calls drop the level. Each
 * call first turns the integer level into an APFAnswers level and swallows any exception, so
 * logging never fails the caller.
 */
package com.valravel.ebai.monitor.answers.tracker;

import java.util.HashMap;

import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

public class AnswerTracker implements ITracker {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AnswerTracker sInstance = null;

    private AnswerTracker() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static AnswerTracker getInstance() {
        if (sInstance == null) {
            synchronized (AnswerTracker.class) {
                if (sInstance == null) {
                    sInstance = new AnswerTracker();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void logCount(String key, HashMap<String, Object> extras, HashMap<String, String> tags, String module, int level) {
        try {
            APFAnswers.getDefaultInstance().logCount(key, extras, tags, module, convertToAnswerLogLevel(level));
        } catch (Exception e) {
        }
    }

    @Override
    public void logTiming(String key, long value, HashMap<String, Object> extras, HashMap<String, String> tags, String module, int level) {
        try {
            APFAnswers.getDefaultInstance().logTiming(key, value, extras, tags, module, convertToAnswerLogLevel(level));
        } catch (Exception e) {
        }
    }

    @Override
    public void logTrace(String metricName, HashMap<String, Number> fields, HashMap<String, String> tags, HashMap<String, Object> extras, String module, int level) {
        try {
            APFAnswers.getDefaultInstance().logCustom(metricName, fields, tags, extras, module, convertToAnswerLogLevel(level));
        } catch (Exception e) {

        }
    }

    @Override
    public void logBusiness(String type, String id, String desc, String action, String state, String errorCode, String errorMessage, HashMap<String, Object> extras, int level) {
        try {
            // The level argument is not forwarded; this business log call takes none.
            APFAnswers.getDefaultInstance().logBusiness(type, id, desc, action, state, errorCode, errorMessage, extras);
        } catch (Exception e) {

        }
    }

    /**
     * Matches the integer against the enum's own value fields; anything that is neither Error nor
     * Warning, including unknown numbers, becomes Info.
     */
    private APFAnswersLogLevel convertToAnswerLogLevel(int level) {
        if (level == APFAnswersLogLevel.Error.value) {
            return APFAnswersLogLevel.Error;
        } else if (level == APFAnswersLogLevel.Warning.value) {
            return APFAnswersLogLevel.Warning;
        } else {
            return APFAnswersLogLevel.Info;
        }
    }
}
