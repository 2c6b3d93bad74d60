// Stand-in for React Native's com.facebook.react.modules.debug.interfaces.DeveloperSettings
// (react-android is not served).
package com.facebook.react.modules.debug.interfaces;

public interface DeveloperSettings {
}
