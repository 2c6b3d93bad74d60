/*
 * Decorates a caller's IMtopListener. The success, error and system-error callbacks first hand the
 * response to NetworkMonitor and then forward the same arguments unchanged. Cache hits are only
 * forwarded, so they produce no network record.
 */
package com.valravel.ebai.mtop.listener;

import com.valravel.ebai.mtop.monitor.NetworkMonitor;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class InternalMtopListener implements IMtopListener {

    /**
     * May be null; each callback then does only its monitoring step.
     */
    private final IMtopListener listener;

    public InternalMtopListener(IMtopListener listener){
        this.listener = listener;
    }

    @Override
    public void onError(int requestFrom, MtopResponse mtopResponse, Object user) {
        // Reporting runs before forwarding, so the record is made even if the caller's callback
        // later throws.
        NetworkMonitor.uploadNetworkEvent(mtopResponse);
        if(listener!=null){
            listener.onError(requestFrom,mtopResponse,user);
        }
    }

    @Override
    public void onSuccess(int requestSource, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object user) {
        NetworkMonitor.uploadNetworkEvent(mtopResponse);
        if (listener != null) {
            listener.onSuccess(requestSource, mtopResponse, baseOutDo, user);
        }
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        NetworkMonitor.uploadNetworkEvent(mtopResponse);
        if (listener != null) {
            listener.onSystemError(i, mtopResponse, o);
        }
    }

    @Override
    public void onCached(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object o) {
        // The cached path skips NetworkMonitor entirely.
        if (listener != null) {
            listener.onCached(mtopCacheEvent, baseOutDo, o);
        }
    }
}
