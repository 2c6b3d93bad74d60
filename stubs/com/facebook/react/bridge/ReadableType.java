// Stand-in for React Native's com.facebook.react.bridge.ReadableType (react-android is not served).
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
