package com.valravel.ebai.erouter.processor;

import android.content.Context;

/**
 * Handles the URLs given to ERouter.route; the app registers one with ERouter.registerProcessor.
 */
public interface ERouterProcessor {

    /**
     * Gets the URL exactly as passed to ERouter.route, on the caller's thread.
     */
    void route(Context context, String url);
}
