/*
 * Wraps APFAnswers for the EIMPaaS SDK through static methods that share one static APFAnswers
 * instance. The constructor, normally reached through getInstance, is the only code that sets that
 * instance, so the static methods silently skip reporting until getInstance has been called at
 * least once. This class keeps its own instance and state, separate from Apf2Utils. Unlike
 * Apf2Utils, logCustom here adds no user id and has no error-level count.
 */
package me.ele.im.base.utils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import me.ele.wp.apfanswers.APFAnswers;

public class ApfUtils {

    private static ApfUtils apfUtils;
    /**
     * Assigned by every construction, so a new ApfUtils replaces the instance that all the static
     * methods share.
     */
    private static APFAnswers apfAnswers;
    public static final String EIM_SDK_ID = "EIMPaaS";

    public ApfUtils(){
        apfAnswers = new APFAnswers();
    }

    /**
     * Lazily creates the single instance; until it runs, every reporting method does nothing.
     */
    public static ApfUtils getInstance(){
        if(apfUtils == null){
            synchronized (ApfUtils.class){
                if(apfUtils == null){
                    apfUtils = new ApfUtils();
                }
            }
        }
        return apfUtils;
    }

    public void setSdk(String sdkId, String sdkVersion) {
        if(apfAnswers!=null)
            apfAnswers.setSdk(sdkId,sdkVersion);
    }

    /**
     * 上报event。
     *
     * @param eventName 数报中定制的eventName,不可为空。
     * @param params    定制的key-value参数，不可为空。
     */
    public static void record(String eventName, HashMap<String, Object> params) {
        // Skips recording when the name is empty or the params map is null or empty.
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
    public static void logCustom(String eventName, Map<String, Number> param, Map<String,String> segment,
                                 Map<String,Object> extra) {
        if (TextUtils.isEmpty(eventName) || isEmpty(param)) {
            return;
        }
        if (apfAnswers != null) {
            // Copies each map that is not null before passing it: segment goes in the tags
            // position and extra in the segment position, and a null for either stays null.
            apfAnswers.logCustom(eventName, new HashMap<>(param), segment == null ? null : new HashMap<>(segment), extra != null ? new HashMap<>(extra) : null);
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
        // A null segments map becomes an empty map; content is passed as given and may be null.
        HashMap<String, Object> params;
        if (segments == null) {
            params = new HashMap<>();
        } else {
            params = segments;
        }

        // Any exception from logging is printed and swallowed, so a reporting failure never
        // reaches the caller.
        try {
            if(apfAnswers!=null)
                apfAnswers.logCount(method,params,content);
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
        if (TextUtils.isEmpty(duration)) {
            return;
        }
        if (apfAnswers != null) {
            // segments is passed before content, in the reverse of the order this method receives
            // them.
            apfAnswers.logTiming(duration, delay, segments,content);
        }
    }

    public static void logTiming(String method, long delay) {
        // A null param selects the three-argument overload, which forwards null to APFAnswers.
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
