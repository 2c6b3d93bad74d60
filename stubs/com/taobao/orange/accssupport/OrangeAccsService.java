// Stands in for the remote-config client's ACCS service (its class name is registered with ACCS);
// config pushes do not come over this machine's push channel, so it receives nothing.
package com.taobao.orange.accssupport;

import com.taobao.accs.base.TaoBaseService;

public class OrangeAccsService extends TaoBaseService {
    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {
    }
}
