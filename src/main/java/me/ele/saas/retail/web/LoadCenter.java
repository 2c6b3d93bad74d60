/*
 * Holds start timestamps keyed by page and by jump token. Each getter returns the stored time once
 * and removes it, so a second read gives null.
 */
package me.ele.saas.retail.web;

import java.util.HashMap;
import java.util.Map;

public class LoadCenter {
    private static LoadCenter instance;

    private Map<String,Long> pageStartTimes;

    private Map<String,Long> jumpStartTimes;

    public static LoadCenter getInstance() {
        if (instance==null){
            synchronized (LoadCenter.class){
                if (instance==null){
                    instance= new LoadCenter();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so instances besides the one from getInstance can exist, each
     * with its own maps.
     */
    public LoadCenter(){
        pageStartTimes= new HashMap<>();
        jumpStartTimes= new HashMap<>();
    }

    public Long getJumpStartTime(String jumpTs){
        Long time= jumpStartTimes.get(jumpTs);
        jumpStartTimes.remove(jumpTs);
        return time;
    }

    public void putJumpStartTime(String jumpTs,Long time){
        jumpStartTimes.put(jumpTs,time);
    }

    public void putPageStartTime(String page,Long time){
        Long old = pageStartTimes.get(page);
        // a repeated start within 100 ms keeps the earlier time
        if (old!=null&&Math.abs(old-time)<100){
            return;
        }
        // Otherwise the time replaces the old one. With 1000 stored, 1099 or 901 is ignored, while
        // 1100 is stored.
        pageStartTimes.put(page,time);
    }
    public Long getPageStartTime(String page){
        Long time= pageStartTimes.get(page);
        pageStartTimes.remove(page);
        return time;
    }
}
