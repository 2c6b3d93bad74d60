// Stand-in for the gateway client SDK's business listener (com.taobao.tao.remotebusiness.IRemoteListener).
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteListener extends MtopListener {
    void onSuccess(int requestType, MtopResponse response, BaseOutDo outputDo, Object requestContext);

    void onError(int requestType, MtopResponse response, Object requestContext);
}
