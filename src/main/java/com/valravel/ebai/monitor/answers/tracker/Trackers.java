/*
 * Fluent builders for tracker events: a static factory creates a builder, callers add extras,
 * tags, module and level, and log() hands everything to the shared tracker. Count, timing,
 * business and trace builders share the base Builder's maps and settings, and differ in their own
 * fields and in which tracker method log() calls. Reusing a builder after log() resends its
 * accumulated entries.
 */
package com.valravel.ebai.monitor.answers.tracker;

import java.util.HashMap;
import java.util.Map;

import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

public class Trackers {
    public static final String MODULE = "ebai";

    /**
     * Created once when the class loads, so every builder logs through the same AnswerTracker
     * instance.
     */
    public final static ITracker sTracker = AnswerTracker.getInstance();

    public static CountBuilder countBuilder(String id) {
        return new CountBuilder(id);
    }

    public static TimingBuilder timingBuilder(String id, long timing) {
        return new TimingBuilder(id, timing);
    }

    public static TraceBuilder traceBuilder(String metricName) {
        return new TraceBuilder(metricName);
    }

    public static BusinessBuilder businessBuilder() {
        return new BusinessBuilder();
    }

    public static class CountBuilder extends Builder {
        protected String id;

        public CountBuilder(String id) {
            this.id = id;
        }

        /**
         * Returns the base type, so chaining after it can only reach the shared Builder setters.
         */
        public Builder id(String id) {
            this.id = id;
            return this;
        }

        @Override
        public void log() {
            sTracker.logCount(this.id, extras, tags, module, level);
        }
    }

    /**
     * Reuses the count builder's id and setters and adds a fixed value, but log() sends a timing
     * instead of a count.
     */
    public static class TimingBuilder extends CountBuilder {
        private final long value;

        public TimingBuilder(String id, long value) {
            super(id);
            this.value = value;
        }


        @Override
        public void log() {
            sTracker.logTiming(id, value, extras, tags, module, level);
        }
    }

    public static class BusinessBuilder extends Builder {
        private String bType;
        private String bId;
        private String desc;
        private String action;
        private String state;
        private String errorCode;
        private String errorMsg;

        public BusinessBuilder bType(String bType) {
            this.bType = bType;
            return this;
        }

        public BusinessBuilder bId(String bId) {
            this.bId = bId;
            return this;
        }

        public BusinessBuilder desc(String desc) {
            this.desc = desc;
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
            // Every business field left unset is sent as null.
            sTracker.logBusiness(bType, bId, desc, action, state, errorCode, errorMsg, extras, level);
        }
    }

    public static class TraceBuilder extends Builder {
        private final String metricName;
        /**
         * Filled through field and fields; a repeated key keeps the last value.
         */
        private final HashMap<String, Number> fields = new HashMap<>();


        public TraceBuilder(String metricName) {
            this.metricName = metricName;
        }

        public TraceBuilder field(String key, Number value) {
            fields.put(key, value);
            return this;
        }

        /**
         * A null map is ignored rather than throwing, as in extras and tags.
         */
        public TraceBuilder fields(Map<String, Number> fields) {
            if (fields != null) {
                this.fields.putAll(fields);
            }
            return this;
        }

        @Override
        public void log() {
            sTracker.logTrace(metricName, fields, tags, extras, module, level);
        }
    }

    public abstract static class Builder {
        protected HashMap<String, Object> extras = new HashMap<>();
        protected HashMap<String, String> tags = new HashMap<String, String>();
        /**
         * Stays ebai unless module() overrides it.
         */
        protected String module = MODULE;
        /**
         * Stays 0 when level() is never called, and is passed to the tracker unchanged.
         */
        protected int level;

        /**
         * These setters return the base Builder, so subclass setters such as bType or field must
         * come before them in a chain.
         */
        public Builder extra(String key, Object value) {
            extras.put(key, value);
            return this;
        }

        public Builder extras(Map<String, Object> map) {
            if (map != null) {
                extras.putAll(map);
            }
            return this;
        }

        public Builder tag(String key, String value) {
            tags.put(key, value);
            return this;
        }

        public Builder tags(Map<String, String> tags) {
            if (tags != null) {
                this.tags.putAll(tags);
            }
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
         * Maps 4 to Info, 5 to Warning and 6 to Error; any other number gives null.
         */
        protected APFAnswersLogLevel mapLevel(int level) {
            if (4 == level) {
                return APFAnswersLogLevel.Info;
            } else if (5 == level) {
                return APFAnswersLogLevel.Warning;
            } else if (6 == level) {
                return APFAnswersLogLevel.Error;
            }
            return null;
        }

        public abstract void log();
    }
}
