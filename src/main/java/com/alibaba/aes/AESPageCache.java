/*
 * Keeps one AESPageObject per page, keyed by AESInternal.getPageKey, so repeated lookups for the
 * same page share its pvId, state and auto flags. getOrCreatePageObject creates entries on demand
 * with the current global auto defaults and a weak reference to the page. removePageObject drops
 * an entry by the same key. The map is a plain HashMap with no locking.
 */
package com.alibaba.aes;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Keep the page info of every page
 *
 */
class AESPageCache {

    private static final String TAG = "AESPageCache";

    public static AESPageCache instance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final AESPageCache instance = new AESPageCache();
    }

    private AESPageCache() {
    }

    /**
     * 缓存每个页面的数据
     */
    private final HashMap<String, AESPageObject> pageObjects = new HashMap<>();


    /**
     * Null gives null, and an AESPageObject is returned unchanged, so callers may pass either a
     * page or its record. New records take the page name as their pageId.
     */
    AESPageObject getOrCreatePageObject(Object pageObject) {
        if (pageObject == null) {
            return null;
        }
        if (pageObject instanceof AESPageObject) {
            return (AESPageObject) pageObject;
        }
        String key = AESInternal.getPageKey(pageObject);
        String pageName = AESInternal.getPageName(pageObject);
        AESPageObject aesPageObject = pageObjects.get(key);

        if (aesPageObject == null) {
            aesPageObject = new AESPageObject(pageName, key);
            aesPageObject.isAutoPV = AESInternal.instance().autoPV;
            aesPageObject.isAutoLeave = AESInternal.instance().autoLeave;
            // Held weakly so the entry does not keep a finished page alive, though the entry stays
            // in the map until removePageObject is called.
            aesPageObject.pageRef = new WeakReference<>(pageObject);
            pageObjects.put(key, aesPageObject);
        }
        return aesPageObject;
    }

    void removePageObject(Object pageObject) {
        // Must receive the same page object used at creation, because the key includes its
        // hashCode.
        String key = AESInternal.getPageKey(pageObject);
        pageObjects.remove(key);
    }

    /**
     * 如果是Activity 通过调用者传递进来的参数构建pageId
     */
    private String buildPageId(Object pageObject, String pageName) {
        if (pageObject instanceof Activity) {
            Activity activity = (Activity) pageObject;
            if (activity.getIntent() != null && activity.getIntent().getData() != null) {
                return activity.getIntent().getData().toString();
            }
        }
        return AES.getConfig("pid") + "." + pageName;
    }
}
