// Stand-in for React Native's com.facebook.react.devsupport.interfaces.DevSupportManager
// (react-android is not served).
package com.facebook.react.devsupport.interfaces;

import com.facebook.react.modules.debug.interfaces.DeveloperSettings;

public interface DevSupportManager {
    DeveloperSettings getDevSettings();

    void handleReloadJS();

    void showDevOptionsDialog();
}
