// Stand-in for the HTTP DNS SDK's IP speed-test item (com.alibaba.sdk.android.httpdns.probe.IPProbeItem):
// a host and the port to probe its addresses on.
package com.alibaba.sdk.android.httpdns.probe;

public class IPProbeItem {
    private final String hostName;
    private final int port;

    public IPProbeItem(String hostName, int port) {
        this.hostName = hostName;
        this.port = port;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }
}
