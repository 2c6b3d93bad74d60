/*
 * Keeps one map of tracking parameters per open BaseWebActivity, held in two parallel stacks that
 * are pushed on create and removed from on destroy. addParam and getParams act on the map on top,
 * which belongs to the most recently created activity still open. Keys in a fixed forbidden set
 * are refused.
 */
package me.ele.saas.retail.web;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class BaseWebActivityTrackManager {
    private static volatile BaseWebActivityTrackManager instance;

    /**
     * The map at index i belongs to the activity at index i of activityStacks, and create and
     * destroy keep the two aligned.
     */
    private static Stack<ConcurrentHashMap<String,String>> paramStacks;

    private static Stack<BaseWebActivity> activityStacks;

    private static Set<String> forbiddenKeys;

    public  static BaseWebActivityTrackManager getInstance(){
        if (instance==null){
            synchronized (BaseWebActivityTrackManager.class){
                if (instance==null){
                    instance= new BaseWebActivityTrackManager();
                }
            }
        }
        return instance;
    }

    private BaseWebActivityTrackManager(){
        paramStacks= new Stack<>();
        activityStacks= new Stack<>();
        forbiddenKeys = new HashSet<>(16);
        forbiddenKeys.add("display");
        forbiddenKeys.add("channel");
        forbiddenKeys.add("app_ver");
        forbiddenKeys.add("serv_ver");
        forbiddenKeys.add("os_ver");
        forbiddenKeys.add("platform");
        forbiddenKeys.add("brand");
        forbiddenKeys.add("from");
        forbiddenKeys.add("hardware");
        forbiddenKeys.add("cuid");
    }

    public void onActivityCreate(BaseWebActivity activity){
        // ConcurrentHashMap rejects null keys and values, which is why addParam checks for null
        // before put.
        ConcurrentHashMap<String,String> params= new ConcurrentHashMap<>(2);
        paramStacks.push(params);
        activityStacks.push(activity);
    }

    /**
     * The parameter goes into the map on top of the stack. For example, if A and then B are open,
     * it lands in B's map.
     */
    public void addParam(BaseWebActivity activity,String key,String val){
        if (!paramStacks.empty()){
            ConcurrentHashMap<String,String> params= paramStacks.peek();
            try {
                // This checks the new key. A forbidden key is dropped and logged.
                for (String k: forbiddenKeys) {
                    if (k.equals(key)){
                        throw new WebActivityTrackerExecption("duplicate with forbidden key:"+k);
                    }
                }

                // A null key or value is skipped without any message.
                if (params!=null&&key!=null&&val!=null){
                    params.put(key,val);
                }
            } catch (WebActivityTrackerExecption webActivityTrackerExecption) {
                // The forbidden-key case and the empty-stack case both only print a stack trace,
                // and the caller gets no error.
                webActivityTrackerExecption.printStackTrace();
            }
        }else {
            try {
                throw new WebActivityTrackerExecption("stack no element exception");
            } catch (WebActivityTrackerExecption webActivityTrackerExecption) {
                webActivityTrackerExecption.printStackTrace();
            }
        }
    }

    public ConcurrentHashMap<String,String> getParams(){
        // Returns the live top map, not a copy, so callers see later addParam changes, and returns
        // null when nothing is tracked.
        return paramStacks.empty()?null:paramStacks.peek();
    }

    public void onActivityDestroy(BaseWebActivity activity){
        if (!paramStacks.empty()){
            // Removes the map of the activity passed; falls back to the top if it is not tracked.
            int index = activityStacks.lastIndexOf(activity);
            if (index < 0) {
                index = paramStacks.size() - 1;
            }
            // Both stacks lose the same index, which keeps them paired. For example, with A, B and
            // C open and B destroyed, index 1 goes and C's map stays on top.
            paramStacks.remove(index);
            activityStacks.remove(index);
        }else {
            try {
                throw new WebActivityTrackerExecption("stack no element exception");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class WebActivityTrackerExecption extends Exception{
        WebActivityTrackerExecption(String msg){
             super(msg);
        }
    }
}
