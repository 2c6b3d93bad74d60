package me.ele.saas.retail.global;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.List;

import me.ele.saas.retail.rn.BundleUpdater;

/**
 * Application 持有 App 自己的 ReactNativeHost，包列表与调试开关由子类给出
 */
public abstract class ReactHostApp extends Application implements ReactApplication {

    /**
     * Built once per Application and returned by getReactNativeHost, so every React screen shares
     * this host. Its packages and debug switch come from the subclass hooks.
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return getReactUseDeveloperSupport();
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return getReactPackages();
        }

        @Override
        protected String getJSBundleFile() {
            // The bundle file is whatever BundleUpdater reports at the moment the host asks for
            // it.
            return BundleUpdater.get().getCurrentBundle();
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    protected abstract List<ReactPackage> getReactPackages();

    protected abstract boolean getReactUseDeveloperSupport();
}
