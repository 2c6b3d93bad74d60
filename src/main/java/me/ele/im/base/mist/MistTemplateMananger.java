/*
 * Caches card templates in memory, keyed by template id plus version, in an access-ordered map
 * capped at 30 entries. getTemplate returns a cached template, or returns null and starts an
 * asynchronous load on a single background thread through the host-supplied EIMMistLoaderListener.
 * A set of loading keys keeps the same key from being requested twice at once. Whether the load
 * succeeds or fails, its result is cached and every registered IMistLoadListener is told, so a
 * view can call getTemplate again. setLoadlistener must be called first; until then startLoad
 * returns without loading anything.
 */
package me.ele.im.base.mist;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import me.ele.im.base.emoji.network.Utils;

public class MistTemplateMananger {

    private EIMMistLoaderListener mLoadlistener;
    /**
     * Holds at most 30 templates, and the least recently read one is dropped first.
     */
    private FixedSizeLinkedHashMap mTemplateMap = new FixedSizeLinkedHashMap(30);
    private List<IMistLoadListener> mGroupListeners = new CopyOnWriteArrayList<IMistLoadListener>();
    private Set<String> mLoadingSet = new HashSet<>();
    private Context mContext;

    public static class Holder {
        /**
         * The holder class is initialised on the first call to INT(), which creates the single
         * instance lazily.
         */
        private static final MistTemplateMananger INSTANCE = new MistTemplateMananger();
    }

    public static MistTemplateMananger INT() {
        return Holder.INSTANCE;
    }

    private MistTemplateMananger() {
    }

    /**
     * One worker thread runs all load requests in the order they were submitted.
     */
    private Executor threadExecutor = Utils.SingleThreadExecutor(Utils
            .newThreadFactory("Mist template load Thread"));

    public void setLoadlistener(Context context, EIMMistLoaderListener listener) {
        this.mLoadlistener = listener;
        this.mContext = context;
    }

    public JSONObject getTemplate(String templateId, String version, String msgId) {
        if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(version)) {
            return null;
        }

        String key = templateId + version;
        synchronized (mTemplateMap) {
            JSONObject obj = null;
            // An empty JSONObject stored after a failed load counts as a hit too, so that key is
            // not fetched again while it stays in the map.
            if (mTemplateMap.containsKey(key)) {
                obj = (JSONObject) mTemplateMap.get(key);
                return obj;
            }
        }

        // A cache miss returns null right away; the caller finds out about the loaded template
        // only through an IMistLoadListener.
        startLoad(templateId, version, msgId);
        return null;
    }

    private void startLoad(final String templateId, final String version, final String msgId) {
        if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(version)
                || mLoadlistener == null || mContext == null) {
            return;
        }
        final String key = templateId + version;
        // A load already in flight for this key is not repeated. The flag set next stays until the
        // callback or the early exit in run clears it.
        if (isLoading(key)) {
            return;
        }
        addLoadingFlag(key);

        threadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The listener or context may have been set to null between scheduling and
                // running. Clearing the flag lets a later getTemplate try again.
                if (mLoadlistener == null || mContext == null) {
                    removeFlag(key);
                    return;
                }
                RequestMistBody mistBody = RequestMistBody.createBody(mContext, templateId, version, msgId);
                mLoadlistener.load("mtop.alsc.impaas.queryCardTemplate", mistBody, new EIMMistResultCallBack() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // A null success result is stored as an empty object, so it is cached like
                        // a failure and no null goes into the map.
                        if (object == null) {
                            object = new JSONObject();
                        }
                        removeFlag(key);
                        onLoadEnd(templateId, version, object);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        removeFlag(key);
                        onLoadEnd(templateId, version, new JSONObject());
                    }
                });
            }
        });
    }

    /**
     * Stores the result, then notifies listeners. An exception from any listener is caught here,
     * and the listeners after it are not notified for this load.
     */
    private void onLoadEnd(final String templateId, final String version, JSONObject obj) {
        try {
            synchronized (mTemplateMap) {
                mTemplateMap.put(templateId + version, obj);
            }
            refreshListener(templateId, version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isLoading(String key) {
        synchronized (this) {
            if (mLoadingSet == null || TextUtils.isEmpty(key)) {
                return false;
            }
            return mLoadingSet.contains(key);
        }
    }

    public void addLoadingFlag(String key) {
        synchronized (mLoadingSet) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (mLoadingSet == null) {
                mLoadingSet = new HashSet<>();
            }
            if (!mLoadingSet.contains(key)) {
                mLoadingSet.add(key);
            }
        }
    }

    private void removeFlag(String key) {
        synchronized (mLoadingSet) {
            if (mLoadingSet != null) {
                mLoadingSet.remove(key);
            }
        }
    }

    /**
     * Iterating a CopyOnWriteArrayList uses a snapshot, so listeners that add or remove themselves
     * inside loadEnd do not break the loop.
     */
    private void refreshListener(String templateId, String version) {
        if (mGroupListeners != null && mGroupListeners.size() != 0) {
            for (IMistLoadListener loadListener : mGroupListeners) {
                loadListener.loadEnd(templateId, version);
            }
        }
    }

    /**
     * A null listener or one already registered is ignored, so each listener is called at most
     * once per load.
     */
    public synchronized void addLoadListener(IMistLoadListener listener) {
        if (listener != null && !mGroupListeners.contains(listener)) {
            mGroupListeners.add(listener);
        }
    }

    public synchronized void removeLoadListener(IMistLoadListener listener) {
        if (listener != null) {
            mGroupListeners.remove(listener);
        }
    }

}
