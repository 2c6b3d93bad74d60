/*
 * Holds a lazily built, process-wide LRU cache of templates keyed by string, with its capacity
 * sized from the native heap; resetCache drops the reference so the next call rebuilds it.
 */
package com.lorrezo.android.mist.api;

import android.os.Debug;

import androidx.collection.LruCache;

import com.lorrezo.android.mist.util.KbdLog;

/**
 * 缓存mist数据
 *
 */
public class TemplateLruCache {
    private static LruCache<String, Template> templateCache;

    /**
     * 初始化缓存，这里设置缓存值
     *
     */
    public static LruCache<String,Template> obtainTemplateCache(){
        if (null == templateCache) {
            // The long heap size is cast to int before dividing by 16, and the capacity is floored
            // at 1024, so a small heap still gets 1024 units.
            int memClass = (int) Debug.getNativeHeapSize() / (16);
            KbdLog.d("Template Cache Size:" + Math.max(memClass, 1024));
            templateCache = new LruCache<String, Template>(Math.max(memClass, 1024)) {
                @Override
                protected int sizeOf(String key, Template value) {
                    // Size units: string data costs four per character (100 chars gives 400),
                    // other data costs the id length plus 16, and a missing template or data costs
                    // nothing.
                    if (value == null || value.data == null) {
                        return 0;
                    }
                    if (value.data instanceof String) {
                        return ((String) value.data).length() * 4;
                    }
                    return value.id.length() + 2 * 8;
                }
            };
        }
        return templateCache;
    }

    public static void resetCache() {
        templateCache = null;
    }

    public static final void saveTemplateToCache(String bizType, String templateId,
                                                    String result){

    }

}
