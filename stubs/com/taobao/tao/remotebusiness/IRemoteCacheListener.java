// Stand-in for the gateway client SDK's cache listener (com.taobao.tao.remotebusiness.IRemoteCacheListener).
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;

public interface IRemoteCacheListener extends MtopListener {
    void onCached(MtopCacheEvent event, BaseOutDo outputDo, Object requestContext);
}
