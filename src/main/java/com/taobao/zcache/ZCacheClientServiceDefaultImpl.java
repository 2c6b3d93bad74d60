/*
 * Bridges APM events to a ZCache client listener: registration wraps the given listener in an APM
 * event listener that forwards two event types and drops the rest.
 */
package com.taobao.zcache;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;

public class ZCacheClientServiceDefaultImpl implements IZCacheClientService {

    @Override
    public void addClientEventListener(final IZCacheClientListener listener) {
        // If APM classes are missing at runtime, NoClassDefFoundError is caught so registration
        // quietly does nothing instead of failing the caller.
        try {
            ApmManager.addApmEventListener(new Apm.OnApmEventListener() {
                @Override
                public void onEvent(int type) {
                    // Only type 2 reaches clientActived and type 50 clientDeactived; any other
                    // value falls to default.
                    switch (type) {
                        case 2:
                            listener.clientActived();
                            break;
                        case 50:
                            listener.clientDeactived();
                            break;
                        default:
                            // ignore
                            break;
                    }
                }
            });
        } catch (NoClassDefFoundError e) {
            // APM library not available; no client events
        }
    }
}
