/*
 * Wraps an IMtopListener and forwards each of its four callbacks unchanged, doing nothing when the
 * wrapped listener is null.
 */
package com.valravel.ebai.prefetch.executor.mtop.listener;

import com.valravel.ebai.mtop.entity.MtopRequestConfig;
import com.valravel.ebai.mtop.listener.IMtopListener;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopListenerProxy implements IPrefetchListener {

    /**
     * Protected and not final, so subclasses can read or swap the target.
     */
    protected IMtopListener proxy;

    /**
     * A null proxy is accepted; every forwarding method checks for it.
     */
    public MtopListenerProxy(IMtopListener proxy) {
        this.proxy = proxy;
    }

    /**
     * Empty here, since onNoPrefetch is not part of IMtopListener and has no counterpart to
     * forward to; subclasses may override it.
     */
    @Override
    public void onNoPrefetch(MtopRequestConfig request) {

    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object reqContext) {
        if (proxy != null) {
            proxy.onSystemError(requestType, response, reqContext);
        }
    }

    @Override
    public void onCached(MtopCacheEvent cacheEvent, BaseOutDo baseOutDo, Object reqContext) {
        if (proxy != null) {
            proxy.onCached(cacheEvent, baseOutDo, reqContext);
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo,
            Object reqContext) {
        if (proxy != null) {
            proxy.onSuccess(requestType, response, baseOutDo, reqContext);
        }
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object reqContext) {
        if (proxy != null) {
            proxy.onError(requestType, response, reqContext);
        }
    }
}
