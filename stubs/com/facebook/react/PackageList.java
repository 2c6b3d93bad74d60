// Stand-in for React Native's generated com.facebook.react.PackageList (react-android is not
// served): the autolinked packages of the app's npm dependencies. No native npm package is built
// here, so the list starts empty; the engine's core modules come with ReactInstanceManager.
package com.facebook.react;

import android.app.Application;

import java.util.ArrayList;

public class PackageList {
    private final Application application;

    public PackageList(ReactNativeHost reactNativeHost) {
        this(reactNativeHost.getApplication());
    }

    public PackageList(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
