// Stand-in for React Native's com.facebook.react.bridge.NativeModule (react-android is not served).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    void invalidate();
}
