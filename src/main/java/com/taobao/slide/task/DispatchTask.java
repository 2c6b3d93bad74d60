/*
 * Runnable that delivers one batch of results to a subscriber: it counts each entry by name and
 * version, logs entries in debug mode, then passes the whole map to onNotify in a single call. Any
 * throwable is logged and swallowed, so the running thread never sees it.
 */
package com.taobao.slide.task;

import com.taobao.slide.api.SlideLoad;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.ResultDO;
import com.taobao.slide.stat.Monitor;
import com.taobao.slide.util.SLog;

import java.util.Map;

public class DispatchTask implements Runnable{
    private static final String logTag = "Dispatch";

    private SlideSubscriber subscriber;
    private Map<String,ResultDO> results;

    public DispatchTask(SlideSubscriber subscriber, Map<String, ResultDO> results) {
        this.subscriber = subscriber;
        this.results = results;
    }

    @Override
    public void run() {
        try{
            for(Map.Entry<String,ResultDO> entry : results.entrySet()){
                Monitor.commitCount("slide_notify",String.format("%s:%s",entry.getValue().name,entry.getValue().version));
                if(SlideLoad.isDebug){
                    SLog.d(logTag,"dispatch ",entry.getValue().toString());
                }
            }
            SLog.i(logTag,"onNotify",results.keySet().toString());
            // Reached only if counting every entry succeeded; a throw there skips the notification
            // entirely.
            subscriber.onNotify(results);
        }catch (Throwable t){
            SLog.e(logTag,"run",t);
        }
    }
}
