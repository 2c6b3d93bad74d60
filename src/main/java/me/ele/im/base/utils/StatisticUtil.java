/*
 * Singleton that lazily creates and caches one DPSEngine. getDPSEngine returns the cached engine
 * or calls createDPSEngine; on any Throwable it logs through LogMsg and returns null, so the next
 * call tries again.
 */
package me.ele.im.base.utils;

import com.alibaba.dingpaas.base.DPSEngine;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.ele.im.base.log.LogMsg;

public class StatisticUtil {

    public static final boolean isOpen = false;
    private DPSEngine engine;
    private Map<String, Long> mStartMap;
    private Map<String, Long> mLoginMap;
    SimpleDateFormat mFormat;


    /**
     * The constructor is public, so instances other than the Holder's can exist, each with its own
     * engine cache.
     */
    public StatisticUtil() {
        mStartMap = new ConcurrentHashMap<>();
        mLoginMap = new ConcurrentHashMap<>();
        mFormat = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault());
    }

    public static StatisticUtil getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        static final StatisticUtil INSTANCE = new StatisticUtil();
    }


    public DPSEngine getDPSEngine() {
        if (engine != null) {
            return engine;
        }
        try {
            engine = DPSEngine.createDPSEngine();
        } catch (Throwable e) {
            e.printStackTrace();
            LogMsg.buildMsg("getDPSEngine error: " + e.getMessage()).e().submit();
        }
        return engine;
    }

}
