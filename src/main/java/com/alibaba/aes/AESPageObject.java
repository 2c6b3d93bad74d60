/*
 * Holds the record for one tracked page. Its pageId and cache key are fixed at construction, while
 * the auto flags, page state and weakly held page can change. pvId stays null until updatePvId
 * first replaces it with a fresh 20-character random string.
 */
package com.alibaba.aes;

import java.lang.ref.WeakReference;

class AESPageObject {
    private static final String TAG = "AESPageObject";
    private static final String CHARSET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz";
    private static final int PV_ID_LENGTH = 20;

    public static final int PAGE_STATE_INIT = 0;

    public static final int PAGE_STATE_PV = 10;

    public static final int PAGE_STATE_LEAVE = 20;

    WeakReference<Object> pageRef;

    final String pageId;
    final String cacheKey;
    String pvId;
    boolean isAutoPV = true;
    boolean isAutoLeave = true;
    int pageState = PAGE_STATE_INIT;

    /**
     * Passed in generated pageId
     *
     * @param pageId   Page's pageId
     * @param cacheKey Key for PageCache
     */
    public AESPageObject(String pageId, String cacheKey) {
        this.pageId = pageId;
        this.cacheKey = cacheKey;
    }

    public void updatePvId() {
        pvId = generatePvId();
    }

    /**
     * generate page view ID
     */
    private String generatePvId() {
        // Appends characters picked by Math.random from the first 60 positions of CHARSET until 20
        // are collected. Uniqueness is not checked.
        StringBuilder str = new StringBuilder();
        while (str.length() < PV_ID_LENGTH) {
            str.append(CHARSET.charAt((int) Math.floor(Math.random() * 60.0)));
        }
        return str.toString();
    }
}
