/*
 * Adds one more callback, onNoPrefetch, taking a request configuration, to the request listener
 * callbacks.
 */
package com.valravel.ebai.prefetch.executor.mtop.listener;

import com.valravel.ebai.mtop.entity.MtopRequestConfig;
import com.valravel.ebai.mtop.listener.IMtopListener;

public interface IPrefetchListener extends IMtopListener {
    void onNoPrefetch(MtopRequestConfig requestConfig);
}
