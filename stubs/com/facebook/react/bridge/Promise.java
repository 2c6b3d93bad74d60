// Stand-in for React Native's com.facebook.react.bridge.Promise (react-android is not served).
// userInfo is taken as a ReadableMap: the app hands on maps read back from Bundles.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(String code, String message, Throwable throwable);

    void reject(Throwable throwable);

    void reject(String code, ReadableMap userInfo);

    void reject(String code, String message, ReadableMap userInfo);

    @Deprecated
    void reject(String message);
}
