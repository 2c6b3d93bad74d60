/*
 * Static helpers over the default APFAnswers instance that report counts, page load times, page
 * and SSL errors, network details, unmatched routes and login-check timings under fixed event
 * names. Each method builds its own maps per call, so no state is shared and the calls need no
 * order.
 */
package com.valravel.ebai.baselib.answers;

import java.util.HashMap;

import me.ele.wp.apfanswers.APFAnswers;
import me.ele.wp.apfanswers.core.log.APFAnswersLogLevel;

public class AnswersUtil {

    public static void recordCount(String name){
        APFAnswers.getDefaultInstance().logCount(name);
    }

    /**
     * Both durations go out as number values of the PageInitUseTime custom event.
     */
    public static void recordPageInitUseTime(String url , Long jumpCostTime , Long pageCostTime){
        HashMap<String, Number> map = new HashMap<>();
        map.put("jumpUseTime",jumpCostTime);
        map.put("pageUseTime",pageCostTime);
        APFAnswers.getDefaultInstance().logCustom("PageInitUseTime",map,null,null);
    }

    /**
     * Every call reports the same value of 1 under receivedError.
     */
    public static void recordPageError(int errorCode , String url , String errorMsg){
        HashMap<String, Number> map = new HashMap<>();
        map.put("receivedError",1);
        APFAnswers.getDefaultInstance().logCustom("PageReceivedError",map,null,null);
    }


    public static void recordPageSSLError(String url , String errorMsg){
        HashMap<String, Number> map = new HashMap<>();
        map.put("SSLError",1);
        APFAnswers.getDefaultInstance().logCustom("PageReceivedSSLError",map,null,null);
    }

    public static void recordNetWorkDetailBuried(HashMap<String,Object> params){
        APFAnswers.getDefaultInstance().record("network",params);
    }


    /**
     * The full url is put in the counts map, while the url dimension keeps only the part before
     * the first '?'. For example, "shop/list?id=3" gives "shop/list". url must be non-null, or
     * contains throws NullPointerException.
     */
    public static void recordErrorRouterBuried(String url){
        HashMap<String, Object> counts = new HashMap<>();
        counts.put("urlPath",url);

        HashMap<String, String> dimensions = new HashMap<>();
        if (url.contains("?")){
            // The '?' is escaped because split takes a regular expression.
            dimensions.put("url",url.split("\\?")[0]);
        }else {
            dimensions.put("url",url);
        }
        APFAnswers.getDefaultInstance().logCount("newErrorRouter",counts,dimensions);
    }


    public static void recordCheckLoginBuried(long time , HashMap<String, Object> dimensions){
        APFAnswers.getDefaultInstance().logTiming("newCheckLogin",time,dimensions,null,null, APFAnswersLogLevel.Info);
    }
}
