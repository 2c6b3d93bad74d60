/*
 * Points React Native dev support at a Metro server host when debug is on and the bundle being
 * opened is the one picked in the debug dialog. connectMetroServer first gates on RnConfigs.DEBUG.
 * canConnectMetro then checks the host, the stored selection, the internal flag and a live React
 * instance. Finally applyMetroHost swaps the packager host and reloads JS.
 */
package com.valravel.ebai.reactnative.debug;

import android.content.Context;
import android.text.TextUtils;

import com.valravel.ebai.reactnative.RnConfigs;
import com.valravel.ebai.util.AppUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.devsupport.DevInternalSettings;
import com.facebook.react.devsupport.interfaces.DevSupportManager;

/**
 * 连接metro调试框架
 */
public class DebugWithMetro {
    private DebugWithMetro() {

    }

    /**
     * 单例范型，内部类的方式获取单例
     */
    public static DebugWithMetro getInstance() {
        return DebugWithMetroHolder.instance;
    }

    /**
     * The holder is initialised on the first getInstance call, and JVM class initialisation makes
     * the instance get created only once.
     */
    static class DebugWithMetroHolder {
        private final static DebugWithMetro instance = new DebugWithMetro();
    }

    /**
     * 连接metro服务
     *
     * @param param 参数
     */
    public void connectMetroServer(DebugWithMetroParam param) {
        if(!RnConfigs.DEBUG) {
            return;
        }
        if(canConnectMetro(param)) {
            applyMetroHost(param, param.getMetroServerHost());
        }
    }

    private void applyMetroHost(DebugWithMetroParam param, String host) {
        ReactInstanceManager reactInstanceManager = param.getReactNativeHost().getReactInstanceManager();
        DevSupportManager devSupportManager = reactInstanceManager.getDevSupportManager();
        if (devSupportManager.getDevSettings() instanceof DevInternalSettings) {
            DevInternalSettings devSettings = (DevInternalSettings) devSupportManager.getDevSettings();
            // Only a different host is written and followed by handleReloadJS, so repeated calls
            // with the current host cause no reload.
            if (devSettings != null && !host.equals(devSettings.getPackagerConnectionSettings().getDebugServerHost())){
                devSettings.getPackagerConnectionSettings().setDebugServerHost(host);
                devSupportManager.handleReloadJS();
            }
        }
    }

    private boolean isSelectedBundle(DebugWithMetroParam param) {
        if(RnConfigs.DEBUG) {
            String selectedBundle = AppUtils.getApplicationContext().getSharedPreferences(BundleDebugConstant.sBundleNameSpForDebug, Context.MODE_PRIVATE).
                    getString(BundleDebugConstant.sDebugSelectedBundleName, "");
            // Matches the stored prefixed name, such as saas-retail-bundles_order, against the
            // manifest's bundleName.
            return selectedBundle.equals(param.getManifestModel().bundleName);
        }
        return false;
    }
    
    private boolean canConnectMetro(DebugWithMetroParam param) {
        if(!RnConfigs.DEBUG) {
            return false;
        }
        String host = param.getMetroServerHost();
        ReactNativeHost reactNativeHost = param.getReactNativeHost();

        // All conditions must hold, so fromInternal true always blocks the connection; hasInstance
        // ensures a React instance manager already exists before applyMetroHost uses it.
        return !TextUtils.isEmpty(host) && isSelectedBundle(param) && !param.fromInternal() &&
                reactNativeHost != null && reactNativeHost.hasInstance();
    }
}
