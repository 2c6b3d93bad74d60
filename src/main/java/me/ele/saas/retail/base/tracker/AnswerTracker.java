/*
 * Forwards each tracking call to the default APFAnswers instance, converting the integer level
 * into an APFAnswersLogLevel first. One lazily created instance is shared by all callers, and
 * every call swallows any Exception thrown by the library, so a tracking failure never reaches the
 * caller.
 */
package me.ele.saas.retail.base.tracker;

import java.util.HashMap;

import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

public class AnswerTracker implements ITracker {

    private static volatile AnswerTracker sTracker;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * constructed object, and the second check inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static AnswerTracker getInstance() {
        if (sTracker == null) {
            synchronized (AnswerTracker.class) {
                if (sTracker == null) {
                    sTracker = new AnswerTracker();
                }
            }
        }
        return sTracker;
    }

    private AnswerTracker() {

    }


    @Override
    public void logCount(String id, HashMap<String, Object> extrades,
            HashMap<String, String> tags, String module, int level) {
        try {
            APFAnswers.getDefaultInstance()
                    .logCount(id, extrades, tags, module, toLogLevel(level));
        } catch (Exception e) {
            // noop
        }
    }

    @Override
    public void logTiming(String id, long duration, HashMap<String, Object> extrades, HashMap<String, String> tags, String module, int level) {
        try {
            APFAnswers.getDefaultInstance()
                    .logTiming(id, duration, extrades, tags, module, toLogLevel(level));
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void logTrace(String eventId, HashMap<String, Number> fields, HashMap<String, String> tags, HashMap<String, Object> extrades, String module, int level) {
        try {
            APFAnswers.getDefaultInstance()
                    .logCustom(eventId, fields, tags, extrades, module, toLogLevel(level));
        } catch (Exception e) {
            // do nothing
        }
    }


    @Override
    public void logBusiness(String businessType, String businessId, String description, String action, String state, String errorCode, String errorMsg, HashMap<String, Object> properties, int level) {
        try {
            APFAnswers.getDefaultInstance().logBusiness(businessType, businessId, description, action, state, errorCode, errorMsg, properties);
        } catch (Exception e) {
            // do nothing
        }
    }


    /**
     * Compares the int against each level's value: a match with Error's value gives Error, a match
     * with Warning's value gives Warning, and any other number, including one outside the known
     * values, falls back to Info.
     */
    private APFAnswersLogLevel toLogLevel(int level) {
        return level == APFAnswersLogLevel.Error.value ? APFAnswersLogLevel.Error
                : level
                        == APFAnswersLogLevel.Warning.value ? APFAnswersLogLevel.Warning
                : APFAnswersLogLevel.Info;
    }
}
