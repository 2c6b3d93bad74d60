// Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule (react-android is not served).
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
