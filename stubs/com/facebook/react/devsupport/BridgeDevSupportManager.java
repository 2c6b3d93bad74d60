// Stand-in for React Native's com.facebook.react.devsupport.BridgeDevSupportManager (react-android
// is not served): reloading JS rebuilds the React context.
package com.facebook.react.devsupport;

import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;

public class BridgeDevSupportManager implements DevSupportManager {
    private final DevInternalSettings mDevSettings = new DevInternalSettings();
    private final Runnable mReloadJS;

    public BridgeDevSupportManager(Runnable reloadJS) {
        mReloadJS = reloadJS;
    }

    @Override
    public DeveloperSettings getDevSettings() {
        return mDevSettings;
    }

    @Override
    public void handleReloadJS() {
        mReloadJS.run();
    }

    /**
     * Shows no dialog, unlike React Native.
     */
    @Override
    public void showDevOptionsDialog() {
    }
}
