/*
 * Joins the remote base and cache listener contracts into one callback type, so a single object
 * receives success, business error, system error and cache-hit events. InternalMtopListener both
 * implements it and wraps one.
 */
package com.valravel.ebai.mtop.listener;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.IRemoteCacheListener;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IMtopListener extends IRemoteBaseListener, IRemoteCacheListener{

    @Override
    void onError(int i, MtopResponse mtopResponse, Object o);

    @Override
    void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o);

    @Override
    void onSystemError(int i, MtopResponse mtopResponse, Object o);

    @Override
    void onCached(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object o);
}
