/*
 * Keeps one weakly held instance per class name in a process-wide LruCache, and creates a new
 * instance by reflection when none is cached or the old one was collected.
 */
package com.alibaba.aes.autolog.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import java.lang.ref.WeakReference;

public class FragmentCacheUtil {
    /**
     * Each entry counts as size 1, so with an Integer.MAX_VALUE limit nothing is evicted for size;
     * the weak references still let the objects themselves be collected.
     */
    private static LruCache<String, WeakReference<Object>> fragmentCache = new LruCache<>(Integer.MAX_VALUE);

    public static void setFragmentToCache(String className, Object fragment){
        if(!TextUtils.isEmpty(className) && fragment != null){
            // android.util.LruCache exists from API 12; below that nothing is cached.
            if(Build.VERSION.SDK_INT >= 12){
                fragmentCache.put(className, new WeakReference<>(fragment));
            }
        }
    }

    public static Object getFragmentFromCache(String className){
        try {
            if(!TextUtils.isEmpty(className)){
                WeakReference<Object> objectWeakReference = null;
                if(Build.VERSION.SDK_INT >= 12){
                    objectWeakReference = fragmentCache.get(className);
                }
                if(objectWeakReference != null){
                    Object obj = objectWeakReference.get();
                    if(obj !=null){
                        return obj;
                    }
                }
                // Needs an accessible no-argument constructor; any failure, such as an unknown
                // class, returns null.
                Object fragment = Class.forName(className).newInstance();
                if(Build.VERSION.SDK_INT >= 12){
                    fragmentCache.put(className, new WeakReference<>(fragment));
                }
                return fragment;
            }else {
                return null;
            }
        }catch (Exception e){
            return null;
        }
    }
}
