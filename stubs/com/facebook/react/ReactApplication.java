// Stand-in for React Native's com.facebook.react.ReactApplication (react-android is not served).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
