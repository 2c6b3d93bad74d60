/*
 * Wraps the global Falco tracer so that span work does not throw into calling code. The builders
 * create business, container or ability spans under a parent given as a span, a span context or a
 * context map, and the other helpers start, tag, log, finish and stage those spans. The builders
 * and span helpers catch any Throwable, print it, and then return null or do nothing; they also
 * ignore a null span or empty required strings. A caller builds a span, calls fullTraceStart to
 * record its start, tags it and ends with fullTraceFinish; injectContextToMap and
 * extractMapToContext carry a context across as a string map.
 */
package me.ele.apm.fulltrace;

import android.text.TextUtils;

import com.taobao.analysis.v3.FalcoAbilitySpan;
import com.taobao.analysis.v3.FalcoBusinessSpan;
import com.taobao.analysis.v3.FalcoContainerSpan;
import com.taobao.analysis.v3.FalcoGlobalTracer;
import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.analysis.v3.FalcoStage;
import com.taobao.analysis.v3.FalcoTracer;
import com.taobao.opentracing.api.SpanContext;

import java.util.Map;

public class FullTraceX {

    // ============
    // Start Span
    // ============

    public static FalcoBusinessSpan buildBusinessFullTraceSpan(FalcoSpan parent, String operaName, String bizId) {
        // A null parent is allowed and gives a root business span; an empty operation name or
        // business id gives null.
        if (TextUtils.isEmpty(operaName) || TextUtils.isEmpty(bizId)) {
            return null;
        }

        return buildBusinessSpanInternal(parent != null ? parent.context() : null, operaName, bizId);
    }

    /**
     * Takes the parent context directly instead of a span; a null context means no parent.
     */
    public static FalcoBusinessSpan buildBusinessFullTraceSpan(SpanContext context, String operaName, String bizId) {
        if (TextUtils.isEmpty(operaName) || TextUtils.isEmpty(bizId)) {
            return null;
        }

        return buildBusinessSpanInternal(context, operaName, bizId);
    }

    /**
     * An empty map is treated like no parent. A missing tracer or an extraction error gives back
     * null.
     */
    public static FalcoBusinessSpan buildBusinessFullTraceSpan(Map<String, String> parent, String operaName, String bizId) {
        if (TextUtils.isEmpty(operaName) || TextUtils.isEmpty(bizId)) {
            return null;
        }

        SpanContext parentSpanContext = null;
        if (parent != null && parent.size() != 0) {
            try {
                parentSpanContext = FalcoGlobalTracer.get().extractMapToContext(parent);
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            }
        }
        return buildBusinessSpanInternal(parentSpanContext, operaName, bizId);
    }

    /**
     * Shared by all the business builders: it gets the global tracer, builds with operaName and
     * bizId, attaches the parent if there is one and starts a business span. A null tracer, a null
     * builder or any exception gives null.
     */
    private static FalcoBusinessSpan buildBusinessSpanInternal(SpanContext parent, String operaName, String bizId) {
        FalcoBusinessSpan span = null;
        try {
            FalcoTracer tracer = FalcoGlobalTracer.get();
            if (tracer == null) {
                return null;
            }

            FalcoTracer.FalcoSpanBuilder spanBuilder = tracer.buildSpan(operaName, bizId);
            if (spanBuilder == null) {
                return null;
            }
            if (parent != null) {
                spanBuilder.asChildOf(parent);
            }
            span = spanBuilder.startBusinessSpan();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return span;
    }

    /**
     * Unlike business spans, container spans need a parent; a null parent returns null rather than
     * a root span.
     */
    public static FalcoContainerSpan buildContainerFullTraceSpan(FalcoSpan parent, String operaName, String bizId) {
        if (parent == null || TextUtils.isEmpty(operaName) || TextUtils.isEmpty(bizId)) {
            return null;
        }

        return buildContainerSpanInternal(parent.context(), operaName, bizId);
    }

    /**
     * A null context returns null, the same rule as the span overload.
     */
    public static FalcoContainerSpan buildContainerFullTraceSpan(SpanContext context, String operaName, String bizId) {
        if (context == null || TextUtils.isEmpty(operaName) || TextUtils.isEmpty(bizId)) {
            return null;
        }

        return buildContainerSpanInternal(context, operaName, bizId);
    }

    /**
     * A null or empty map returns null rather than building a root span.
     */
    public static FalcoContainerSpan buildContainerFullTraceSpan(Map<String, String> parent, String operaName, String bizId) {
        if (parent == null || parent.size() == 0 || TextUtils.isEmpty(operaName)|| TextUtils.isEmpty(bizId)) {
            return null;
        }

        // A missing tracer or an extraction error gives back null.
        SpanContext context;
        try {
            context = FalcoGlobalTracer.get().extractMapToContext(parent);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
        return buildContainerSpanInternal(context, operaName, bizId);
    }

    /**
     * Same steps as buildBusinessSpanInternal, but it ends with startContainerSpan; a null tracer,
     * a null builder or any exception gives null.
     */
    private static FalcoContainerSpan buildContainerSpanInternal(SpanContext parent, String operaName, String bizId) {
        FalcoContainerSpan span = null;
        try {
            FalcoTracer tracer = FalcoGlobalTracer.get();
            if (tracer == null) {
                return null;
            }

            FalcoTracer.FalcoSpanBuilder spanBuilder = tracer.buildSpan(operaName, bizId);
            if (spanBuilder == null) {
                return null;
            }
            if (parent != null) {
                spanBuilder.asChildOf(parent);
            }
            span = spanBuilder.startContainerSpan();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return span;
    }

    /**
     * Ability spans, like container spans, need a parent span, a context or a non-empty map.
     */
    public static FalcoAbilitySpan buildAbilityFullTraceSpan(FalcoSpan parent, String operaName, String bizId) {
        if (parent == null || TextUtils.isEmpty(operaName) || TextUtils.isEmpty(bizId)) {
            return null;
        }

        return buildAbilitySpanInternal(parent.context(), operaName, bizId);
    }

    public static FalcoAbilitySpan buildAbilityFullTraceSpan(Map<String, String> parent, String operaName, String bizId) {
        if (parent == null || parent.size() == 0 || TextUtils.isEmpty(operaName)|| TextUtils.isEmpty(bizId)) {
            return null;
        }

        // Same as the container case: a null global tracer or an extraction error gives back
        // null.
        SpanContext context;
        try {
            context = FalcoGlobalTracer.get().extractMapToContext(parent);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
        return buildAbilitySpanInternal(context, operaName, bizId);
    }

    /**
     * A null context returns null instead of a root ability span.
     */
    public static FalcoAbilitySpan buildAbilityFullTraceSpan(SpanContext context, String operaName, String bizId) {
        if (context == null || TextUtils.isEmpty(operaName) || TextUtils.isEmpty(bizId)) {
            return null;
        }

        return buildAbilitySpanInternal(context, operaName, bizId);
    }

    /**
     * Builds with the global tracer and starts an ability span; a null tracer, a null builder or
     * any exception gives null.
     */
    private static FalcoAbilitySpan buildAbilitySpanInternal(SpanContext parent, String operaName, String bizId) {
        FalcoAbilitySpan span = null;
        try {
            FalcoTracer tracer = FalcoGlobalTracer.get();
            if (tracer == null) {
                return null;
            }

            FalcoTracer.FalcoSpanBuilder spanBuilder = tracer.buildSpan(operaName, bizId);
            if (spanBuilder == null) {
                return null;
            }
            if (parent != null) {
                spanBuilder.asChildOf(parent);
            }
            span = spanBuilder.startAbilitySpan();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return span;
    }

    // ==========
    // APM Span
    // ==========

    public static void fullTraceStart(FalcoBusinessSpan span) {
        // Null spans are ignored, so the result of a failed builder can be passed straight in.
        if (span == null) {
            return;
        }

        try {
            // The start time is the wall-clock time of this call, in milliseconds.
            span.preProcessStart(System.currentTimeMillis());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Container-span version, with the same null check and wall-clock start.
     */
    public static void fullTraceStart(FalcoContainerSpan span) {
        if (span == null) {
            return;
        }

        try {
            span.preProcessStart(System.currentTimeMillis());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Ability-span version, with the same null check and wall-clock start.
     */
    public static void fullTraceStart(FalcoAbilitySpan span) {
        if (span == null) {
            return;
        }

        try {
            span.preProcessStart(System.currentTimeMillis());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Only the key is checked; a null value is passed on to setTag unchanged.
     */
    public static void setFullTraceTag(FalcoSpan span, String key, String string) {
        if (span == null || TextUtils.isEmpty(key)) {
            return;
        }

        try {
            span.setTag(key, string);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Long-valued tag, with the same rules for a null span and an empty key.
     */
    public static void setFullTraceTag(FalcoSpan span, String key, long number) {
        if (span == null || TextUtils.isEmpty(key)) {
            return;
        }

        try {
            span.setTag(key, number);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Each value is turned into text with String.valueOf, so 3 becomes "3" and a null value
     * becomes "null". Entries with empty keys are skipped, and each tag is caught on its own so a
     * failure does not stop the tags after it.
     */
    public static void setFullTraceTag(FalcoSpan span, Map<String, ?> tags) {
        if (span == null || tags == null || tags.isEmpty()) {
            return;
        }

        for (Map.Entry<String, ?> tag : tags.entrySet()) {
            if (TextUtils.isEmpty(tag.getKey())) {
                continue;
            }

            try {
                span.setTag(tag.getKey(), String.valueOf(tag.getValue()));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Calls startTime() on the span instead of passing a timestamp as fullTraceStart does.
     */
    public static void fullTraceStartTime(FalcoSpan span) {
        if (span == null) {
            return;
        }

        try {
            span.startTime();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A null span is ignored; stopBusinessSpan relies on this when no span is stored for its id.
     */
    public static void fullTraceFinish(FalcoSpan span) {
        if (span == null) {
            return;
        }

        try {
            span.finish();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Empty messages are not logged.
     */
    public static void releaseLog(FalcoSpan span, String message) {
        if (span == null || TextUtils.isEmpty(message)) {
            return;
        }

        try {
            span.releaseLog(message);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Stored under the errorCode tag as an int; zero is recorded like any other code.
     */
    public static void setErrorCode(FalcoSpan span, int code) {
        if (span == null) {
            return;
        }

        try {
            span.setTag("errorCode", code);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * An empty message is skipped, so errorMsg is only set when there is text.
     */
    public static void setErrorMsg(FalcoSpan span, String errorMsg) {
        if (span == null || TextUtils.isEmpty(errorMsg)) {
            return;
        }

        try {
            span.setTag("errorMsg", errorMsg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // ===========
    // Span Utils
    // ===========

    public static Map<String, String> injectContextToMap(FalcoSpan span) {
        // Turns the span's context into a string map; gives null when either the tracer or the
        // span is missing.
        FalcoTracer tracer = FalcoGlobalTracer.get();
        if (tracer == null || span == null) {
            return null;
        }

        return tracer.injectContextToMap(span.context());
    }

    /**
     * Turns a map such as one from injectContextToMap back into a context; a null tracer or a null
     * map gives null, and an empty map is passed to the tracer as it is.
     */
    public static SpanContext extractMapToContext(Map<String, String> contextMaps) {
        FalcoTracer tracer = FalcoGlobalTracer.get();
        if (tracer == null || contextMaps == null) {
            return null;
        }

        return tracer.extractMapToContext(contextMaps);
    }

    // ===========
    // 打点相关的工具
    // ===========

    public static FalcoStage buildStage(FalcoSpan span, String stageName) {
        // Creates a named custom stage on the span; an empty name, a null span or a failure gives
        // null, which stageStart and stageFinish ignore.
        if (span == null || TextUtils.isEmpty(stageName)) {
            return null;
        }

        FalcoStage stage = null;
        try {
            stage = span.customStage(stageName);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return stage;
    }

    /**
     * Starts the stage at the current wall-clock time in milliseconds.
     */
    public static void stageStart(FalcoStage stage) {
        if (stage == null) {
            return;
        }

        try {
            stage.start(System.currentTimeMillis());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Ends the stage at the current wall-clock time in milliseconds; a null stage is ignored.
     */
    public static void stageFinish(FalcoStage stage) {
        if (stage == null) {
            return;
        }

        try {
            stage.finish(System.currentTimeMillis());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
