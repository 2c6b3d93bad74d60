// Stands in for the ACCS SDK's app receiver: the app's callbacks for data and binding.
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {
    void onBindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindApp(int errorCode);

    void onUnbindUser(int errorCode);

    void onSendData(String dataId, int errorCode);

    void onData(String userId, String dataId, byte[] data);

    String getService(String serviceId);

    Map<String, String> getAllServices();
}
