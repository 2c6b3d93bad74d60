/*
 * Carries the inputs for DebugWithMetro.connectMetroServer: the Metro host, the bundle manifest,
 * the React Native host, and a flag that disables connecting.
 */
package com.valravel.ebai.reactnative.debug;

import com.valravel.ebai.reactnative.model.BundleManifestModel;
import com.facebook.react.ReactNativeHost;

public class DebugWithMetroParam {
    /**
     * metro服务器的地址
     */
    private String metroServerHost;
    /**
     * bundle对应manifest文件的bean对象
     */
    private BundleManifestModel manifestModel;
    /**
     * 宿主
     */
    private ReactNativeHost reactNativeHost;
    /**
     * 是否是从内部调用的，为true时不连接metro
     */
    private boolean fromInternal;

    /**
     * The parameter order differs from the field order: the React Native host comes first, then
     * the Metro host, the manifest and the internal flag. No argument is checked here;
     * DebugWithMetro tests the host for empty and the React Native host for null.
     */
    public DebugWithMetroParam(ReactNativeHost reactNativeHostParam, String metroServerHostParam, BundleManifestModel manifestModelParam, boolean fromInternal) {
        this.metroServerHost = metroServerHostParam;
        this.reactNativeHost = reactNativeHostParam;
        this.manifestModel = manifestModelParam;
        this.fromInternal = fromInternal;
    }

    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    public String getMetroServerHost() {
        return metroServerHost;
    }

    public BundleManifestModel getManifestModel() {
        return manifestModel;
    }

    public boolean fromInternal() {
        return fromInternal;
    }
}
