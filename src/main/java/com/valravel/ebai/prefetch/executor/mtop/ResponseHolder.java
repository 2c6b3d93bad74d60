/*
 * Carries the arguments of one mtop callback so they can be passed again to listeners later; each
 * constructor matches one callback, and fields it does not set stay null or zero.
 */
package com.valravel.ebai.prefetch.executor.mtop;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ResponseHolder {
    public MtopResponse mtopResponse;
    public BaseOutDo baseOutDo;
    public MtopCacheEvent mtopCacheEvent;
    public int requestType;
    public Object reqContext;

    public ResponseHolder(int requestType, final MtopResponse mtopResponse,
            final Object reqContext) {
        this.requestType = requestType;
        this.mtopResponse = mtopResponse;
        this.reqContext = reqContext;
    }

    public ResponseHolder(int requestType, final MtopResponse mtopResponse,
            final BaseOutDo baseOutDo, final Object reqContext) {
        this.requestType = requestType;
        this.mtopResponse = mtopResponse;
        this.baseOutDo = baseOutDo;
        this.reqContext = reqContext;
    }

    /**
     * For cached results the response is taken from the cache event, which must not be null, and
     * requestType stays 0.
     */
    public ResponseHolder(final MtopCacheEvent mtopCacheEvent, final BaseOutDo baseOutDo,
            final Object reqContext) {
        this.mtopCacheEvent = mtopCacheEvent;
        this.mtopResponse = mtopCacheEvent.getMtopResponse();
        this.baseOutDo = baseOutDo;
        this.reqContext = reqContext;
    }
}
