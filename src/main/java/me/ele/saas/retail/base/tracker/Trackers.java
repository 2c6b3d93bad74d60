/*
 * Offers fluent builders that collect the data for one tracking event and send it through a shared
 * ITracker, the AnswerTracker singleton obtained when this class is initialized. A caller picks a
 * factory method, adds extras, tags, module and level, then calls log(), which hands the collected
 * fields to the matching tracker method. Each builder creates its own maps, so builders never
 * share state with one another.
 */
package me.ele.saas.retail.base.tracker;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

public class Trackers {

    public static final String MODULE = "SaasRetail";

    public static final ITracker sTracker = AnswerTracker.getInstance();

    public static CountBuilder countBuilder(String id) {
        return new CountBuilder(id);
    }

    public static TimingBuilder timingBuilder(String id, long duration) {
        return new TimingBuilder(id, duration);
    }

    public static TraceBuilder traceBuilder(String eventId) {
        return new TraceBuilder(eventId);
    }

    public static BusinessBuilder businessBuilder() {
        return new BusinessBuilder();
    }

    /**
     * Holds the fields common to every event; module starts as MODULE and level as 0 unless
     * level() is called. The chaining methods here return Builder, so subtype calls such as field
     * or bType have to come before them in a chain.
     */
    public static abstract class Builder {

        protected HashMap<String, Object> extras = new HashMap<>();

        protected HashMap<String, String> tags = new HashMap<>();

        protected String module = MODULE;

        protected int level;

        /**
         * Adding a key that is already present replaces its value; the same holds for extras(),
         * where entries from the later map win.
         */
        public Builder extra(String key, Object value) {
            extras.put(key, value);
            return this;
        }

        public Builder extras(Map<String, ?> extrades) {
            this.extras.putAll(extrades);
            return this;
        }

        public Builder tag(String key, String value) {
            tags.put(key, value);
            return this;
        }

        public Builder tags(Map<String, String> tags) {
            this.tags.putAll(tags);
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder level(int level) {
            this.level = level;
            return this;
        }

        /**
         * Translates android.util.Log priorities: INFO, WARN and ERROR map to the matching
         * APFAnswersLogLevel, and any other priority yields null.
         */
        protected APFAnswersLogLevel mapLevel(int level) {
            if (Log.INFO == level) {
                return APFAnswersLogLevel.Info;
            } else if (Log.WARN == level) {
                return APFAnswersLogLevel.Warning;
            } else if (Log.ERROR == level) {
                return APFAnswersLogLevel.Error;
            }

            return null;
        }

        public abstract void log();
    }

    public static class CountBuilder extends Builder {

        protected String id;

        public CountBuilder(String id) {
            this.id = id;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        @Override
        public void log() {
            sTracker.logCount(id, extras, tags, module, level);
        }
    }

    /**
     * Reuses CountBuilder's id handling and adds a fixed duration, sending through logTiming
     * instead of logCount.
     */
    public static class TimingBuilder extends CountBuilder {

        private final long duration;

        public TimingBuilder(String id, long duration) {
            super(id);
            this.duration = duration;
        }

        @Override
        public void log() {
            sTracker.logTiming(id, duration, extras, tags, module, level);
        }
    }

    public static class TraceBuilder extends Builder {

        /**
         * Numeric measurements kept apart from the extras; they are sent as the fields argument of
         * logTrace.
         */
        private final HashMap<String, Number> numberFields = new HashMap<>();

        private final String eventId;

        public TraceBuilder(String eventId) {
            this.eventId = eventId;
        }

        public TraceBuilder field(String key, Number value) {
            numberFields.put(key, value);
            return this;
        }

        public TraceBuilder fields(Map<String, Number> fields) {
            numberFields.putAll(fields);
            return this;
        }

        @Override
        public void log() {
            // Tags precede extras in this call because logTrace takes them in that order.
            sTracker.logTrace(eventId, numberFields, tags, extras, module, level);
        }
    }

    public static class BusinessBuilder extends Builder {
        private String businessType;
        private String businessId;
        private String description;
        private String action;
        private String state;
        private String errorCode;
        private String errorMsg;

        public BusinessBuilder bType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        public BusinessBuilder bId(String businessId) {
            this.businessId = businessId;
            return this;
        }

        public BusinessBuilder desc(String description) {
            this.description = description;
            return this;
        }

        public BusinessBuilder action(String action) {
            this.action = action;
            return this;
        }

        public BusinessBuilder state(String state) {
            this.state = state;
            return this;
        }

        public BusinessBuilder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public BusinessBuilder errorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        @Override
        public void log() {
            // The extras map travels as the properties argument, and any business field whose
            // setter was never called is sent as null.
            sTracker.logBusiness(businessType, businessId, description, action, state, errorCode, errorMsg, extras, level);
        }
    }

}
