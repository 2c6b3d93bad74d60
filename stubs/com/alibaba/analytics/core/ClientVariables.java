// Stand-in for the analytics SDK's client variables (analytics service, not fetched here): the app
// key the app was initialised with.
package com.alibaba.analytics.core;

public class ClientVariables {
    private static final ClientVariables INSTANCE = new ClientVariables();
    private String appKey;

    public static ClientVariables getInstance() {
        return INSTANCE;
    }

    public String getAppKey() {
        return appKey;
    }
}
