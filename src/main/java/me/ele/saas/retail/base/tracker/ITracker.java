package me.ele.saas.retail.base.tracker;

import java.util.HashMap;

/**
 * Tracking contract; level is an int matched against APFAnswersLogLevel values.
 */
public interface ITracker {

    /**
     * log count profiling data
     *
     * @param id: id for this event type
     * @param extrades: free form data, vector of anything
     * @param tags: each key value pair will appear as "tag" for metric dimension
     * @param module: the module/scope that this event could belong to
     * @param level: follow APFAnswersLogLevel
     */
    void logCount(String id, HashMap<String, Object> extrades, HashMap<String, String> tags,
            String module, int level);

    /**
     *  log timing profiling data
     * @param id : id for this timing: e.g. 'surfing'
     * @param duration: time in ms. e.g. time for a request
     * @param extrades: key value map for extra info
     * @param tags: each key value pair will appear as "tag" for metric dimension
     * @param module: the module/scope that this event could belong to
     * @param level: follow APFAnswersLogLevel
     */
    void logTiming(String id, long duration, HashMap<String, Object> extrades,
            HashMap<String, String> tags, String module, int level);

    /**
     * log trace/exception data
     *
     * @param eventId: event identity
     * @param numberFields: measurements
     * @param tags: key value pairs on the log for Tagging
     * @param extrades: other important key value pairs that carry log data properties
     * @param module: the module that this log category belongs to
     * @param level: follow APFAnswersLogLevel
     */
    void logTrace(String eventId, HashMap<String, Number> numberFields,
            HashMap<String, String> tags, HashMap<String, Object> extrades, String module,
            int level);

    /**
     * @param businessType: business type
     * @param businessId: business id
     * @param description: business description
     * @param action: business action
     * @param state: business state
     * @param errorCode: error-code
     * @param errorMsg: error-message
     * @param properties: properties
     * @param level: follow APFAnswersLogLevel
     */
    void logBusiness(String businessType, String businessId, String description,
            String action, String state, String errorCode, String errorMsg,
            HashMap<String, Object> properties, int level);
}
