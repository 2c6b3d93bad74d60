/*
 * Sends events, counts, custom metrics and timings to APFAnswers through static methods that share
 * one static APFAnswers instance. That instance is created only by the constructor, usually
 * through getInstance, so every static method silently does nothing until getInstance has been
 * called at least once. Each method returns early when the event or method name is empty. Custom
 * events are also stamped with the current IM user id, and error counts are tagged with the Limoo
 * SDK id.
 */
package me.ele.im.base.utils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

public class Apf2Utils {
    private static Apf2Utils apfUtils;
    /**
     * Static and written by the constructor, so every construction of Apf2Utils replaces the
     * instance that all the static methods use.
     */
    private static APFAnswers apfAnswers;
    public static final String LIM_SDK_ID = "Limoo";

    public Apf2Utils(){
        apfAnswers = new APFAnswers();
    }

    /**
     * Lazily creates the single instance; the first call is what makes the static reporting
     * methods active.
     */
    public static Apf2Utils getInstance(){
        if(apfUtils == null){
            synchronized (Apf2Utils.class){
                if(apfUtils == null){
                    apfUtils = new Apf2Utils();
                }
            }
        }
        return apfUtils;
    }

    public void setSdk(String sdkId, String sdkVersion) {
        if(apfAnswers!=null)
            apfAnswers.setSdk(sdkId,sdkVersion);
    }

    //是否初始化成功
    public static boolean isInit(){
        // Reports true once any instance has been constructed, because that is the only place
        // apfAnswers is assigned.
        return apfAnswers != null;
    }
    /**
     * 上报event。
     *
     * @param eventName 数报中定制的eventName,不可为空。
     * @param params    定制的key-value参数，不可为空。
     */
    public static void record(String eventName, HashMap<String, Object> params) {
        // Both a name and a non-empty map are required; otherwise nothing is recorded.
        if (TextUtils.isEmpty(eventName) || isEmpty(params)) {
            return;
        }

        if (apfAnswers != null) {
            apfAnswers.record(eventName, params);
        }
    }

    /**
     * 上报一个通用的自定义事件，可以制定参数和属性。
     *
     * @param eventName EventName
     * @param segment   attribute Map，方便AP配置使用
     * @param param     param Map，提供更加丰富的自定义内容
     */
    public static void logCustom(String eventName, Map<String, Number> param,
                                 Map<String,Object> segment) {
        if (TextUtils.isEmpty(eventName) || isEmpty(param)) {
            return;
        }
        // Adds dduid to the caller's own segment map, so the caller sees the new key after the
        // call. The copy made below is taken after this insertion.
        if(segment!=null) {
            segment.put("dduid", BizUtils.getImPaaSUserId());
        }
        if (apfAnswers != null) {
            // Passes copies of param and segment, so changes the caller makes later do not affect
            // the event. No tags are sent.
            apfAnswers.logCustom(eventName, new HashMap<>(param), null, segment == null ? null : new HashMap<>(segment));
        }
    }


    /**
     * 上报一个通用的自定义事件，可以制定参数和属性。
     *
     * @param eventName EventName
     * @param tags   attribute Map，方便AP配置使用
     * @param param     param Map，提供更加丰富的自定义内容
     */
    public static void logCustomAddTags(String eventName, Map<String, Number> param, HashMap<String, String> tags,
                                 Map<String,Object> segment) {
        // The same as logCustom, except that the tags map is passed through uncopied in the tags
        // position.
        if (TextUtils.isEmpty(eventName) || isEmpty(param)) {
            return;
        }
        if(segment!=null) {
            segment.put("dduid", BizUtils.getImPaaSUserId());
        }
        if (apfAnswers != null) {
            apfAnswers.logCustom(eventName, new HashMap<>(param), tags, segment == null ? null : new HashMap<>(segment));
        }
    }

    /**
     * 上报次数。其中，method必填参数。
     * @param method Service Method
     * @param content attribute Map，方便AP配置使用
     */
    public static void logCount(String method, HashMap<String, String> content,
                                HashMap<String, Object> segments) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        // A null segments map is replaced by an empty one, so APFAnswers never receives null for
        // it; content may still be null.
        HashMap<String, Object> params;
        if (segments == null) {
            params = new HashMap<>();
        } else {
            params = segments;
        }

        // Exceptions thrown while logging are printed and swallowed, so reporting cannot fail the
        // caller.
        try {
            if(apfAnswers!=null)
                apfAnswers.logCount(method,params,content);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Puts tag and msg into the segments and counts them under the fixed method name
     * DTCommonError, with no content.
     */
    public static void logCommonError(String tag, String msg){
        HashMap<String, Object> map=new HashMap<>();
        map.put("tag",tag);
        map.put("msg",msg);
        logCountError("DTCommonError",null,map);
    }

    public static void logCountError(String method, HashMap<String, String> content,
                                     HashMap<String, Object> segments) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        HashMap<String, Object> params;
        if (segments == null) {
            params = new HashMap<>();
        } else {
            params = segments;
        }

        try {
            // Uses the longer logCount overload, which carries LIM_SDK_ID, the literal "2.0", and
            // the Error level, so these counts are reported separately from the plain logCount.
            if(apfAnswers!=null)
                apfAnswers.logCount(LIM_SDK_ID, "2.0", method, params, content,LIM_SDK_ID,APFAnswersLogLevel.Error);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public static void logCount(String method) {
        // Counts the method with an empty segments map and null content.
        logCount(method, null,null);
    }

    public static void logTiming(String method, long delay, HashMap<String,Object> param) {
        if (TextUtils.isEmpty(method)) {
            return;
        }

        if (apfAnswers != null) {
            apfAnswers.logTiming(method, delay, param);
        }
    }

    /**
     * 上报耗时统计
     *
     * @param duration 事件名
     * @param delay    耗时
     */
    public static void logTiming(String duration, long delay, HashMap<String,String> content, HashMap<String, Object> segments){
        // The event name arrives as duration. segments is passed before content, in the reverse of
        // this method's parameter order.
        if (TextUtils.isEmpty(duration)) {
            return;
        }
        if (apfAnswers != null) {
            apfAnswers.logTiming(duration, delay, segments,content);
        }
    }

    public static void logTiming(String method, long delay) {
        // With null params, this resolves to the three-argument overload.
        logTiming(method,delay,null);
    }

    /**
     * 独立的集合判空util
     */
    private static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 独立的Map判空util
     */
    private static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
