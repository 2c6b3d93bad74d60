// Stand-in for React Native's com.facebook.react.packagerconnection.PackagerConnectionSettings
// (react-android is not served): where the development server (metro) is reached.
package com.facebook.react.packagerconnection;

public class PackagerConnectionSettings {
    private String mDebugServerHost = "localhost:8081";

    public String getDebugServerHost() {
        return mDebugServerHost;
    }

    public void setDebugServerHost(String host) {
        mDebugServerHost = host;
    }
}
