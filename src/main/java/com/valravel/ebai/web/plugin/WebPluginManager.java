/*
 * Runs background plugin updates through one shared instance, with at most five downloads at a
 * time. startUpdate starts one task per distinct plugin id, unless a batch is still running or the
 * combined md5 already matches the stored one. Each task reports through notifyResult, which
 * counts down the open tasks. When none remain and no plugin is still DOWNLOADING, the combined
 * md5 is saved. init must run first, because the stored md5 is read through its context.
 */
package com.valravel.ebai.web.plugin;

import android.content.Context;

import com.valravel.ebai.web.model.WebPluginModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class WebPluginManager {

    private static WebPluginManager sInstance = new WebPluginManager();

    private Context mContext;
    private ExecutorService mExecutorPool;
    private WebPluginModel mLastWebPluginModel;
    private LinkedHashMap<String, WebPluginUpdateState> mUpdateTaskList;
    /**
     * Number of tasks in the current batch that have not yet reported.
     */
    private AtomicInteger mUpdateTaskNum;
    private String mAllPluginMD5;

    public WebPluginManager() {
        mExecutorPool = Executors.newFixedThreadPool(5);
        mUpdateTaskList = new LinkedHashMap<>();
        mUpdateTaskNum = new AtomicInteger(0);
        mAllPluginMD5 = "";
    }

    public static WebPluginManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public Context getPluginContext() {
        return mContext;
    }

    /**
     * Shares the monitor with notifyResult, so a task that finishes early waits until every task
     * of the batch has been counted.
     */
    private synchronized void updatePluginList(List<WebPluginModel.WebPluginUpdateBean> plugins, String allMD5) {
        if (mUpdateTaskNum.intValue() > 0) {
            return;
        }
        if (WebPluginSharedPreferences.getAllPlugMd5().equals(allMD5)) {
            return;
        }
        mAllPluginMD5 = allMD5;
        mUpdateTaskList.clear();
        mUpdateTaskNum.set(0);
        for (WebPluginModel.WebPluginUpdateBean updateBean : plugins) {
            // Null entries and repeated ids are skipped and not counted. For example, ids a, b, a
            // start two tasks and the count ends at 2.
            if (addUpdateTask(updateBean)) {
                mUpdateTaskNum.incrementAndGet();
            }
        }
    }

    public synchronized void notifyResult(String pluginId, WebPluginUpdateState result) {
        if (mUpdateTaskList.containsKey(pluginId)) {
            mUpdateTaskList.put(pluginId, result);
            mUpdateTaskNum.decrementAndGet();
        }
        if (mUpdateTaskNum.intValue() == 0) {
            // A failed task reports DOWNLOADING, which leaves the combined md5 unsaved, so the
            // next startUpdate with the same md5 runs the batch again.
            if (!mUpdateTaskList.containsValue(WebPluginUpdateState.DOWNLOADING)) {
                WebPluginSharedPreferences.setAllPlugMd5(mAllPluginMD5);
            }
            mUpdateTaskList.clear();
        }
    }

    private boolean addUpdateTask(WebPluginModel.WebPluginUpdateBean updateBean) {
        if (updateBean == null) {
            return false;
        }
        if (mUpdateTaskList.containsKey(updateBean.getPluginId())) {
            return false;
        }
        WebPluginUpdateTask task = new WebPluginUpdateTask(updateBean);
        mUpdateTaskList.put(updateBean.getPluginId(), WebPluginUpdateState.DOWNLOADING);
        mExecutorPool.execute(task);
        return true;
    }

    public void startUpdate(WebPluginModel webPluginModel) {
        // Stored even when null, so getLastWebPlugin returns whatever was last passed in.
        mLastWebPluginModel = webPluginModel;
        if (webPluginModel == null) {
            return;
        }
        String allMD5 = webPluginModel.getMd5();
        updatePluginList(webPluginModel.getPluginList(), allMD5);
    }

    public WebPluginModel getLastWebPlugin() {
        return mLastWebPluginModel;
    }


}
