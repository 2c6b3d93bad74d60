// Stand-in for React Native's com.facebook.react.uimanager.UIBlock (react-android is not served).
package com.facebook.react.uimanager;

public interface UIBlock {
    void execute(NativeViewHierarchyManager nativeViewHierarchyManager);
}
