// Stand-in for the gateway client SDK's listener with system errors apart
// (com.taobao.tao.remotebusiness.IRemoteBaseListener).
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener extends IRemoteListener {
    void onSystemError(int requestType, MtopResponse response, Object requestContext);
}
