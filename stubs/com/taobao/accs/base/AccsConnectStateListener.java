// Stands in for the ACCS SDK's listener of long-link connect state.
package com.taobao.accs.base;

import com.taobao.aranger.exception.IPCException;

public interface AccsConnectStateListener {
    void onConnected(TaoBaseService.ConnectInfo connectInfo) throws IPCException;

    void onDisconnected(TaoBaseService.ConnectInfo connectInfo) throws IPCException;
}
