// Stand-in for React Native's com.facebook.react.bridge.Callback (react-android is not served).
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
