/*
 * Singleton holding the visual data panel's choices (indicator, handling mode and time range) and
 * an LRU cache from page id to the path string returned by the server. trackData(Object) resolves
 * the page id on a background thread and turns the time choice into a date range. It then queries
 * with the configured "pid" token, caches the reply, and asks ViewTreeStatusObservable to rebuild.
 * trackData(boolean) reuses the last page id: it rebuilds from the cache when allowed and a cached
 * entry exists, and fetches again otherwise.
 */
package com.alibaba.aes.autolog.visual;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.aes.AES;
import com.alibaba.aes.autolog.util.AESHttp;
import com.alibaba.aes.autolog.util.AESUtil;
import com.alibaba.aes.autolog.util.Async;

public class TrackerPluginAdata {
    private static final String TAG = "TrackerPluginAdata";

    private static volatile TrackerPluginAdata instance = null;

    public static TrackerPluginAdata getInstance() {
        // 双重检锁机制
        if (instance == null) {
            synchronized (TrackerPluginAdata.class) {//同步锁
                if (instance == null) {
                    instance = new TrackerPluginAdata();
                }
            }
        }
        return instance;
    }

    /**
     * key:pageName , value:xpath
     */
    private final LruCache<String, String> schemaCache = new LruCache<>(124);

    private String pageId;
    private String dataIndicators = "PV";
    private String dataHandle = "数值";
    private String timeSelect = "今天";
    private boolean switchPage;
    private String[] dateSelect;

    private TrackerPluginAdata() {

    }

    public void trackData(boolean sendAction) {
        if (TextUtils.isEmpty(pageId)) return;
        // When sending is allowed and the page is already cached, the view tree is rebuilt without
        // a network query. Otherwise the page is queried again.
        if (sendAction && !TextUtils.isEmpty(getSchema(pageId))) {
            ViewTreeStatusObservable.getInstance().visualizedBuild();
        } else {
            trackData(pageId);
        }
    }

    public void trackData(Object sPage, boolean sendAction) {
        // The flag is recorded before the fetch, and the fetch runs whatever its value.
        this.switchPage = sendAction;
        trackData(sPage);
    }

    public void trackData(final Object sPage) {
        Async.runOnBgThread(new Runnable() {
            @Override
            public void run() {
                pageId = AES.getPageID(sPage);
                dateSelect = AESUtil.getDateSelect(timeSelect);
                String token = AES.getConfig("pid");
                // Without a token or a page id, nothing is cached and no rebuild is requested.
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(pageId)) {
                    return;
                }

                String queryXPath = AESHttp.instance().queryXPath(dateSelect, token, pageId);
                // An empty reply is not cached, but the rebuild still runs.
                setSchema(pageId, queryXPath);
                ViewTreeStatusObservable.getInstance().visualizedBuild();
            }
        });
    }

    public String getSchema(String pageName) {
        if (TextUtils.isEmpty(pageName)) return null;
        return schemaCache.get(pageName);
    }

    public void setSchema(String pageName, String schema) {
        // Empty keys or values are ignored, so an empty reply never overwrites an existing entry.
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(schema)) return;
        schemaCache.put(pageName, schema);
    }

    public String getDataIndicators() {
        return dataIndicators;
    }

    public void setDataIndicators(String dataIndicators) {
        this.dataIndicators = dataIndicators;
    }

    public String getDataHandle() {
        return dataHandle;
    }

    public void setDataHandle(String dataHandle) {
        this.dataHandle = dataHandle;
    }

    public String getTimeSelect() {
        return timeSelect;
    }

    public void setTimeSelect(String timeSelect) {
        this.timeSelect = timeSelect;
    }

    public boolean isSwitchPage() {
        return switchPage;
    }

    public void setSwitchPage(boolean switchPage) {
        this.switchPage = switchPage;
    }


}
