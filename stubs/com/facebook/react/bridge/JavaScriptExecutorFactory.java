// Stand-in for React Native's com.facebook.react.bridge.JavaScriptExecutorFactory (react-android
// is not served). The stand-in engine runs no JavaScript, so it needs nothing from the factory.
package com.facebook.react.bridge;

public interface JavaScriptExecutorFactory {
}
