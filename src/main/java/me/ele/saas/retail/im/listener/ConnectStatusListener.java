/*
 * Overrides the raw connection status callback with an empty body, so connection type and status
 * changes go no further than here.
 */
package me.ele.saas.retail.im.listener;

import com.valravel.retail.im.impl.listener.SampleConnectStatusListener;

public class ConnectStatusListener extends SampleConnectStatusListener {

    @Override
    public void onRawConnectionStatus(String connType, int connStatus) {
    }
}
