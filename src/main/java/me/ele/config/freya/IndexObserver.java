/*
 * A process-wide registry holding one listener per key, which delivers config values on the main
 * thread. IndexConfig posts each parsed key through postUIThreadnotifyObserver. Off the main
 * thread this posts notifyObserver to a main-looper Handler; on the main thread it calls
 * notifyObserver directly. notifyObserver then calls the listener whose key equals the message
 * key.
 */
package me.ele.config.freya;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IndexObserver {
    private static IndexObserver instance;
    private Map<String, ObserverListener> observerMap = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so posted notifications run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private HashMap<String, Runnable> mapRunnable = new HashMap<>();

    public static IndexObserver getInstance() {
        if (instance == null) {
            synchronized (IndexObserver.class) {
                if (instance == null) {
                    instance = new IndexObserver();
                }
            }
        }
        return instance;
    }

    public Map<String, ObserverListener> getObserverMap() {
        return observerMap;
    }

    /**
     * A later listener for the same key replaces the earlier one, and null or empty keys are
     * ignored; a null listener makes ConcurrentHashMap throw NullPointerException.
     */
    public void addObserver(String key, ObserverListener observerListener) {
        if (!TextUtils.isEmpty(key)) {
            observerMap.put(key, observerListener);
        }
    }

    /**
     * content is captured by the posted Runnable, so each post delivers the value passed at
     * posting time.
     */
    public void postUIThreadnotifyObserver(final String msgKey, final Object content){
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (mapRunnable.containsKey(msgKey)) {
                mapRunnable.remove(mapRunnable.get(msgKey));
            }
            Runnable keyEvent = new Runnable() {
                @Override
                public void run() {
                    notifyObserver(msgKey, content);
                }
            };
            handler.post(keyEvent);
            mapRunnable.put(msgKey, keyEvent);
        } else {
            notifyObserver(msgKey, content);
        }
    }

    public void notifyObserver(String key, Object content) {
        for (Map.Entry<String, ObserverListener> obServerInfo : observerMap.entrySet()) {
            // A listener that is also the package's other ObserverListener type gets
            // CheckStartTimer before observerUpData.
            if (obServerInfo.getKey().equals(key)) {
                //call of timer
                if (obServerInfo.getValue() instanceof me.ele.config.freya.ObserverListener) {
                    ((me.ele.config.freya.ObserverListener) obServerInfo.getValue()).CheckStartTimer(key, content);
                }
                obServerInfo.getValue().observerUpData(key, content);
            }
        }
    }

    /**
     * ConcurrentHashMap rejects null keys, so a null argument throws here;
     * IndexConfig.unregisterIndexHandler filters empty keys before calling.
     */
    public void remove(String str) {
        if (observerMap.containsKey(str)) {
            observerMap.remove(str);
        }
    }

    public void clearObserver() {
        if (observerMap == null || observerMap.size() == 0) {
            return;
        }
        observerMap.clear();
    }

    @Deprecated
    public interface ObserverListener {
        void observerUpData(String str, Object object);
    }
}
