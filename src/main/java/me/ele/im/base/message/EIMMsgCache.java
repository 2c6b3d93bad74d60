/*
 * Batches message-store events by kind and passes them to listeners in bulk. When caching is off,
 * each set method calls its listener at once with the given list. When it is on, set methods
 * append to a per-kind list under that list's lock and remember the listener. A scheduled task
 * then runs releaseCache, which hands each non-empty list to the latest listener and clears it.
 * Added messages sent by the current user also trigger an immediate flush on the calling thread.
 */
package me.ele.im.base.message;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import me.ele.im.base.EIMClient;
import me.ele.im.base.message.storemsg.StoreMessage;

public class EIMMsgCache {
    /**
     * Last listener passed to setAddedMessages or setRemovedMessages. Each call replaces it, and
     * flushes of the added and removed lists use whichever one is current.
     */
    private onCacheMsgListener mlistener;
    /**
     * Last listener passed to any of the six change-event setters; all six change lists flush to
     * it.
     */
    private onCacheMsgChangeListener mChangelistener;

    /**
     * Floor for the flush period, in milliseconds.
     */
    private static int MIN_TIME = 300;
    public static String TAG = "EIMMsgCache";
    private boolean beOpenCache;
    private ScheduledExecutorService executor;
    /**
     * Each list is its own lock. Set methods append and releaseCache drains under that same lock,
     * so the scheduler thread and callers never modify one list at the same time.
     */
    private ArrayList<StoreMessage> onAddedList = new ArrayList<>();
    private ArrayList<StoreMessage> onRemoveList = new ArrayList<>();
    private ArrayList<StoreMessage> onStoreList = new ArrayList<>();
    private ArrayList<StoreMessage> onUnreadCountChangedList = new ArrayList<>();
    private ArrayList<StoreMessage> onExtensionChangedList = new ArrayList<>();
    private ArrayList<StoreMessage> onLocalExtensionChangedList = new ArrayList<>();
    private ArrayList<StoreMessage> onUserExtensionChangedList = new ArrayList<>();
    private ArrayList<StoreMessage> onRecalledList = new ArrayList<>();
    private ArrayList<StoreMessage> onStatusChangedList = new ArrayList<>();

    public EIMMsgCache(boolean beOpenCache, long cacheTime) {
        this.beOpenCache = beOpenCache;
        log("beOpenCache:" + beOpenCache);
        log("cacheTime:" + cacheTime);
        if (this.beOpenCache) {
            startScheduled(cacheTime);
        }
    }

    private void startScheduled(long cacheTime) {
        // Clamps the period: a cacheTime of 100 gives 300 ms, while 1000 stays 1000.
        long at = Math.max(MIN_TIME, cacheTime);
        executor = Executors.newScheduledThreadPool(3, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "im-msg-cache-thread");
                // Pool threads are non-daemon, so they keep the process alive while the pool is
                // running.
                thread.setDaemon(false);
                return thread;
            }
        });
        // With a fixed delay, the next flush starts at least one period after the previous one
        // ends, so scheduled flushes never overlap. The first flush runs after one period.
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                releaseCache();
            }
        }, at, at, TimeUnit.MILLISECONDS);
    }

    private void log(String info) {
        Log.i(TAG, info);
    }

    public void setAddedMessages(ArrayList<StoreMessage> arrlist, onCacheMsgListener listener) {
        // With caching off, the listener runs synchronously on the caller's thread and is not
        // stored.
        if (!beOpenCache) {
            listener.onCacheAddedMessages(arrlist);
            return;
        }
        synchronized (onAddedList) {
            onAddedList.addAll(arrlist);
        }
        // The listener is stored after the append. A flush that runs while no listener is set
        // skips the list and leaves its entries queued for a later pass.
        mlistener = listener;
        // An own message calls releaseCache now, which flushes every non-empty list, not only the
        // added messages.
        if (isHaveCurMsg(arrlist)) {
            releaseCache();
        }
    }

    /**
     * 是否有当前用户发送的消息
     */
    private boolean isHaveCurMsg(ArrayList<StoreMessage> arrlist) {
        // Null or empty input counts as having no own message.
        if (arrlist == null || arrlist.size() == 0) {
            return false;
        } else {
            for (StoreMessage msg : arrlist) {
                if (msg != null && msg.getAimNewMessage() != null && msg.getAimNewMessage().getMsg() != null) {
                    DPSUserId user_id = msg.getAimNewMessage().getMsg().getSender();
                    // Compares each sender uid with EIMClient's current user id and returns true
                    // on the first match.
                    if (user_id != null && !TextUtils.isEmpty(user_id.getUid()) && user_id.getUid().equals(EIMClient.getCurrentUserId())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public void setStoredMessages(ArrayList<StoreMessage> arrlist, onCacheMsgListener listener) {

    }

    public void setRemovedMessages(ArrayList<StoreMessage> arrlist, onCacheMsgListener listener) {
        if (!beOpenCache) {
            listener.onCacheRemovedMessages(arrlist);
            return;
        }
        // Removed messages wait for the next scheduled flush; unlike added ones, none of them
        // trigger an immediate release.
        synchronized (onRemoveList) {
            onRemoveList.addAll(arrlist);
        }
        mlistener = listener;
    }

    public void setMsgUnreadCountChanged(ArrayList<StoreMessage> arrlist, onCacheMsgChangeListener listener) {
        if (!beOpenCache) {
            listener.onCacheMsgUnreadCountChanged(arrlist);
            return;
        }
        synchronized (onUnreadCountChangedList) {
            onUnreadCountChangedList.addAll(arrlist);
        }
        mChangelistener = listener;
    }

    public void setMsgExtensionChanged(ArrayList<StoreMessage> arrlist, onCacheMsgChangeListener listener) {
        if (!beOpenCache) {
            listener.onCacheMsgExtensionChanged(arrlist);
            return;
        }
        synchronized (onExtensionChangedList) {
            onExtensionChangedList.addAll(arrlist);
        }
        mChangelistener = listener;
    }

    public void setMsgLocalExtensionChanged(ArrayList<StoreMessage> arrlist, onCacheMsgChangeListener listener) {
        if (!beOpenCache) {
            listener.onCacheMsgLocalExtensionChanged(arrlist);
            return;
        }
        synchronized (onLocalExtensionChangedList) {
            onLocalExtensionChangedList.addAll(arrlist);
        }
        mChangelistener = listener;
    }

    public void setMsgUserExtensionChanged(ArrayList<StoreMessage> arrlist, onCacheMsgChangeListener listener) {
        if (!beOpenCache) {
            listener.onCacheMsgUserExtensionChanged(arrlist);
            return;
        }
        synchronized (onUserExtensionChangedList) {
            onUserExtensionChangedList.addAll(arrlist);
        }
        mChangelistener = listener;
    }

    public void setMsgRecalled(ArrayList<StoreMessage> arrlist, onCacheMsgChangeListener listener) {
        if (!beOpenCache) {
            listener.onCacheMsgRecalled(arrlist);
            return;
        }
        synchronized (onRecalledList) {
            onRecalledList.addAll(arrlist);
        }
        mChangelistener = listener;
    }

    public void setMsgStatusChanged(ArrayList<StoreMessage> arrlist, onCacheMsgChangeListener listener) {
        if (!beOpenCache) {
            listener.onCacheMsgStatusChanged(arrlist);
            return;
        }
        synchronized (onStatusChangedList) {
            onStatusChangedList.addAll(arrlist);
        }
        mChangelistener = listener;
    }


    /**
     * The flush order is fixed: added, removed, recalled, status, extension, unread count, user
     * extension, then local extension. A list is cleared only after its callback returns, so the
     * listener receives the live list and must copy it to keep the contents.
     */
    private void releaseCache() {
        try {
            synchronized (onAddedList) {
                if (mlistener != null && onAddedList.size() > 0) {
                    log("onCacheAddedMessages:" + onAddedList.size());
                    mlistener.onCacheAddedMessages(onAddedList);
                    onAddedList.clear();
                }
            }
            synchronized (onRemoveList) {
                if (mlistener != null && onRemoveList.size() > 0) {
                    log("onCacheRemovedMessages:" + onRemoveList.size());
                    mlistener.onCacheRemovedMessages(onRemoveList);
                    onRemoveList.clear();
                }
            }
            synchronized (onRecalledList) {
                if (mChangelistener != null && onRecalledList.size() > 0) {
                    log("onCacheMsgRecalled:" + onRecalledList.size());
                    mChangelistener.onCacheMsgRecalled(onRecalledList);
                    onRecalledList.clear();
                }
            }
            synchronized (onStatusChangedList) {
                if (mChangelistener != null && onStatusChangedList.size() > 0) {
                    log("onCacheMsgStatusChanged:" + onStatusChangedList.size());
                    mChangelistener.onCacheMsgStatusChanged(onStatusChangedList);
                    onStatusChangedList.clear();
                }
            }
            synchronized (onExtensionChangedList) {
                if (mChangelistener != null && onExtensionChangedList.size() > 0) {
                    log("onCacheMsgExtensionChanged:" + onExtensionChangedList.size());
                    mChangelistener.onCacheMsgExtensionChanged(onExtensionChangedList);
                    onExtensionChangedList.clear();
                }
            }
            synchronized (onUnreadCountChangedList) {
                if (mChangelistener != null && onUnreadCountChangedList.size() > 0) {
                    log("onCacheMsgUnreadCountChanged:" + onUnreadCountChangedList.size());
                    mChangelistener.onCacheMsgUnreadCountChanged(onUnreadCountChangedList);
                    onUnreadCountChangedList.clear();
                }
            }
            synchronized (onUserExtensionChangedList) {
                if (mChangelistener != null && onUserExtensionChangedList.size() > 0) {
                    log("onCacheMsgUserExtensionChanged:" + onUserExtensionChangedList.size());
                    mChangelistener.onCacheMsgUserExtensionChanged(onUserExtensionChangedList);
                    onUserExtensionChangedList.clear();
                }
            }
            synchronized (onLocalExtensionChangedList) {
                if (mChangelistener != null && onLocalExtensionChangedList.size() > 0) {
                    log("onCacheMsgLocalExtensionChanged:" + onLocalExtensionChangedList.size());
                    mChangelistener.onCacheMsgLocalExtensionChanged(onLocalExtensionChangedList);
                    onLocalExtensionChangedList.clear();
                }
            }
        } catch (Exception e) {
            // If a callback throws, its list is not cleared and the remaining kinds are skipped
            // for this pass; both are retried on the next run. Catching here also keeps the
            // scheduled task alive, since an exception escaping it would stop further runs.
            e.printStackTrace();
        }
    }


    /**
     * Receives batched lists of added and removed messages, each holding everything queued since
     * the last flush.
     */
    public interface onCacheMsgListener {
        public void onCacheAddedMessages(ArrayList<StoreMessage> arrlist);

        public void onCacheStoredMessages(ArrayList<StoreMessage> arrlist);

        public void onCacheRemovedMessages(ArrayList<StoreMessage> arrlist);
    }

    /**
     * Receives batched per-message change events; each method gets the messages affected since the
     * last flush.
     */
    public interface onCacheMsgChangeListener {

        public void onCacheMsgRecalled(ArrayList<StoreMessage> arrlist);

        public void onCacheMsgStatusChanged(ArrayList<StoreMessage> arrlist);

        public void onCacheMsgUnreadCountChanged(ArrayList<StoreMessage> arrlist);

        public void onCacheMsgExtensionChanged(ArrayList<StoreMessage> arrlist);

        public void onCacheMsgLocalExtensionChanged(ArrayList<StoreMessage> arrlist);

        public void onCacheMsgUserExtensionChanged(ArrayList<StoreMessage> arrlist);

    }
}
