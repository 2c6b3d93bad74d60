package com.valravel.ebai.net.cookie;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;

/**
 * 以指定的存储与策略管理 cookie
 */
public class OkCookieManager extends CookieManager {

    /**
     * A null store or policy falls back to CookieManager's own defaults.
     */
    public OkCookieManager(CookieStore store, CookiePolicy cookiePolicy) {
        super(store, cookiePolicy);
    }
}
