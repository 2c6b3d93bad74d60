// Stand-in for the security SDK's flow-control callback (com.alibaba.wireless.security.open.middletier.fc.IFCActionCallback).
package com.alibaba.wireless.security.open.middletier.fc;

import java.util.HashMap;

public interface IFCActionCallback {
    void onAction(long requestId, FCAction.FCMainAction mainAction, long subAction, HashMap resultMap);

    void onPreAction(long requestId, boolean booleanRet);
}
