// Stands in for the ACCS SDK's app receiver: the app's callbacks for data and binding.
package com.taobao.accs;

import com.taobao.aranger.exception.IPCException;

import java.util.Map;

public interface IAppReceiver {
    void onBindApp(int errorCode) throws IPCException;

    void onBindUser(String userId, int errorCode) throws IPCException;

    void onUnbindApp(int errorCode) throws IPCException;

    void onUnbindUser(int errorCode) throws IPCException;

    void onSendData(String dataId, int errorCode) throws IPCException;

    void onData(String userId, String dataId, byte[] data) throws IPCException;

    String getService(String serviceId) throws IPCException;

    Map<String, String> getAllServices() throws IPCException;
}
