/*
 * Declares the settings surface for a client: app and device identity, server addresses,
 * connection and TLS options, callbacks and host lists. The nested proxy implements every setter
 * by passing its argument, together with a handle to a native object, to a matching native method,
 * so Java does no checking or storing of its own. The handle is fixed at construction. It is
 * released at most once, either by an explicit destroy call or from finalization, whichever runs
 * first.
 */
package com.alibaba.dingpaas.base;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DPSSettingService {
    /**
     * Abstract setters carry no behaviour here; what a value does depends on the implementation,
     * which for the nested proxy is the native side.
     */
    public abstract void setAppID(String appID);

    public abstract void setAppKey(String appKey);

    public abstract void setDataPath(String dataPath);

    public abstract void setAppName(String appName);

    public abstract void setAppVersion(String appVersion);

    public abstract void setAppLocale(String appLocale);

    public abstract void setOSName(String osName);

    public abstract void setOSVersion(String osVersion);

    public abstract void setDeviceName(String deviceName);

    public abstract void setDeviceType(String deviceType);

    public abstract void setDeviceLocale(String deviceLocale);

    public abstract void setDeviceId(String deviceID);

    public abstract void setTimeZone(String timeZone);

    public abstract void setLonglinkServerAddress(String address);

    public abstract void setFileUploadServerAddress(String address);

    /**
     * Takes a plain int; the proxy enforces no range, so zero or negative sizes reach the
     * implementation unchanged.
     */
    public abstract void setFirstLoginConvSize(int size);

    /**
     * Takes a callback object rather than a value; the proxy hands the object reference itself to
     * native code.
     */
    public abstract void setAuthTokenCallback(DPSAuthTokenCallback callback);

    public abstract void setSamplingRateCallback(DPSSettingSamplingRateCallback callback);

    /**
     * Takes a list of protocol entries in one call; the proxy passes the list object itself to
     * native code, not a copy made in Java.
     */
    public abstract void addSyncProtocolSetting(ArrayList<DPSSyncProtocolInfo> infos);


    /*
     * Enable multi convslice support
     * */
    public abstract void setMultiConvSupport(boolean support);

    /*
     * Long link connection type
     * */
    public abstract void setLongLinkConnectionType(DPSConnectionType type);

    /*
     * Upload file connection type
     * */
    public abstract void setFileUploadConnectionType(DPSConnectionType type);

    /*
     * Custom user agent
     * */
    public abstract void setCustomUserAgent(String userAgent);

    /*
     * Enable ipv6 or ipv6only
     * */
    public abstract void setEnableIpv6(boolean ipv6);

    /*
     * Disable ssl verify when handshanking with remote host
     * */
    public abstract void setDisableSslVerify(boolean denied);

    /*
     * Set up test or release env
     * */
    public abstract void setEnvType(DPSEnvType type);

    /*
     * Tls verify remote host
     * */
    public abstract void setTlsVerifyHost(String host);

    /*
     * Enable multi long link connection to server
     * */
    public abstract void setEnableMultiConnection(boolean enable);

    /*
     * Enable optimize unreliable network when requesting
     * */
    public abstract void setEnableNetworkOptimize(boolean enable);

    /*
     * Set http request callback
     * */
    public abstract void setHttpRequest(DPSHttpRequestCallback request);

    /*
     * Set request host list
     * */
    public abstract void setRequestHostList(ArrayList<DPSRequestUriHost> uploadHostList);

    /*
     * Set backgroud to auto disconnect connections
     * */
    public abstract void setAutoDisconnectBackground(boolean auto);

    /**
     * Media hosts come as a list of DPSMediaHost and are forwarded like the request host list.
     */
    public abstract void setMediaHost(ArrayList<DPSMediaHost> mediaHost);

    /**
     * Holds the address of a native object as a long and forwards each call to it. All wrapper
     * methods share this one handle, so they all act on the same native settings object.
     */
    private static final class CppProxy extends DPSSettingService {
        /**
         * Handle to the native object. It is never zero, since the constructor rejects zero, and
         * it never changes after construction.
         */
        private final long nativeRef;
        /**
         * Records whether the native object has been released; it is atomic so that concurrent
         * callers cannot both release it.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Rejects a zero handle up front by throwing RuntimeException, so no proxy ever exists
         * without a native object behind it.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        /**
         * getAndSet returns the previous flag, so only the first caller sees false and calls
         * nativeDestroy. A second call, for example from finalize after an explicit destroy, does
         * nothing.
         */
        public void djinniPrivateDestroy() {
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        /**
         * Runs when the garbage collector finalizes the proxy. It releases the native object if no
         * explicit destroy came first, then defers to the superclass finalizer.
         */
        protected void finalize() throws Throwable {
            djinniPrivateDestroy();
            super.finalize();
        }

        /**
         * Like every wrapper below, passes the argument straight through with the stored handle.
         * Nothing is kept in Java; the value lives only wherever the native call puts it.
         */
        public void setMediaHost(ArrayList<DPSMediaHost> mediaHost) {
            setMediaHostNative(this.nativeRef, mediaHost);
        }

        public void setAppID(String appID) {
            setAppIDNative(this.nativeRef, appID);
        }

        public void setAppKey(String appKey) {
            setAppKeyNative(this.nativeRef, appKey);
        }

        public void setDataPath(String dataPath) {
            setDataPathNative(this.nativeRef, dataPath);
        }

        public void setAppName(String appName) {
            setAppNameNative(this.nativeRef, appName);
        }

        public void setAppVersion(String appVersion) {
            setAppVersionNative(this.nativeRef, appVersion);
        }

        public void setAppLocale(String appLocale) {
            setAppLocaleNative(this.nativeRef, appLocale);
        }

        public void setOSName(String osName) {
            setOSNameNative(this.nativeRef, osName);
        }

        public void setOSVersion(String osVersion) {
            setOSVersionNative(this.nativeRef, osVersion);
        }

        public void setDeviceName(String deviceName) {
            setDeviceNameNative(this.nativeRef, deviceName);
        }

        public void setDeviceType(String deviceType) {
            setDeviceTypeNative(this.nativeRef, deviceType);
        }

        public void setDeviceLocale(String deviceLocale) {
            setDeviceLocaleNative(this.nativeRef, deviceLocale);
        }

        public void setDeviceId(String deviceID) {
            setDeviceIdNative(this.nativeRef, deviceID);
        }

        public void setTimeZone(String timeZone) {
            setTimeZoneNative(this.nativeRef, timeZone);
        }

        public void setLonglinkServerAddress(String address) {
            setLonglinkServerAddressNative(this.nativeRef, address);
        }

        public void setFileUploadServerAddress(String address) {
            setFileUploadServerAddressNative(this.nativeRef, address);
        }

        /**
         * Passes the int as is; zero or negative sizes are not filtered here.
         */
        public void setFirstLoginConvSize(int size) {
            setFirstLoginConvSizeNative(this.nativeRef, size);
        }

        /**
         * The callback object itself crosses into native code, and this proxy keeps no reference
         * to it in Java.
         */
        public void setAuthTokenCallback(DPSAuthTokenCallback callback) {
            setAuthTokenCallbackNative(this.nativeRef, callback);
        }

        public void setSamplingRateCallback(DPSSettingSamplingRateCallback callback) {
            setSamplingRateCallbackNative(this.nativeRef, callback);
        }

        /**
         * Hands over the caller's list object itself; no copy is made on the Java side.
         */
        public void addSyncProtocolSetting(ArrayList<DPSSyncProtocolInfo> infos) {
            addSyncProtocolSettingNative(this.nativeRef, infos);
        }

        public void setMultiConvSupport(boolean support) {
            setMultiConvSupportNative(this.nativeRef, support);
        }

        /**
         * Connection types for the long link and for uploads are set separately, and each forwards
         * its own DPSConnectionType constant.
         */
        public void setLongLinkConnectionType(DPSConnectionType type) {
            setLongLinkConnectionTypeNative(this.nativeRef, type);
        }

        public void setFileUploadConnectionType(DPSConnectionType type) {
            setFileUploadConnectionTypeNative(this.nativeRef, type);
        }

        public void setCustomUserAgent(String userAgent) {
            setCustomUserAgentNative(this.nativeRef, userAgent);
        }

        public void setEnableIpv6(boolean ipv6) {
            setEnableIpv6Native(this.nativeRef, ipv6);
        }

        public void setDisableSslVerify(boolean denied) {
            setDisableSslVerifyNative(this.nativeRef, denied);
        }

        /**
         * Forwards the enum constant object itself; nothing checks it here, so a null type reaches
         * the native method as null.
         */
        public void setEnvType(DPSEnvType type) {
            setEnvTypeNative(this.nativeRef, type);
        }

        public void setTlsVerifyHost(String host) {
            setTlsVerifyHostNative(this.nativeRef, host);
        }

        public void setEnableMultiConnection(boolean enable) {
            setEnableMultiConnectionNative(this.nativeRef, enable);
        }

        public void setEnableNetworkOptimize(boolean enable) {
            setEnableNetworkOptimizeNative(this.nativeRef, enable);
        }

        public void setHttpRequest(DPSHttpRequestCallback request) {
            setHttpRequestNative(this.nativeRef, request);
        }

        /**
         * The list holds DPSRequestUriHost entries whose scene and type fall back to backup
         * address and UDP when left unset at construction.
         */
        public void setRequestHostList(ArrayList<DPSRequestUriHost> uploadHostList) {
            setRequestHostListNative(this.nativeRef, uploadHostList);
        }

        public void setAutoDisconnectBackground(boolean auto) {
            setAutoDisconnectBackgroundNative(this.nativeRef, auto);
        }

        /**
         * Each native method takes the handle first so that native code can locate the object. The
         * declarations are in alphabetical order, which has no effect because JNI binds by name
         * and signature.
         */
        private native void addSyncProtocolSettingNative(long nativeRef, ArrayList<DPSSyncProtocolInfo> infos);

        /**
         * Releases the native object. It is reached only through djinniPrivateDestroy, which makes
         * sure it runs at most once.
         */
        private native void nativeDestroy(long nativeRef);

        private native void setAppIDNative(long nativeRef, String appID);

        private native void setAppKeyNative(long nativeRef, String appKey);

        private native void setAppLocaleNative(long nativeRef, String appLocale);

        private native void setAppNameNative(long nativeRef, String appName);

        private native void setAppVersionNative(long nativeRef, String appVersion);

        private native void setAuthTokenCallbackNative(long nativeRef, DPSAuthTokenCallback callback);

        private native void setAutoDisconnectBackgroundNative(long nativeRef, boolean auto);

        private native void setCustomUserAgentNative(long nativeRef, String userAgent);

        private native void setDataPathNative(long nativeRef, String dataPath);

        private native void setDeviceIdNative(long nativeRef, String deviceID);

        private native void setDeviceLocaleNative(long nativeRef, String deviceLocale);

        private native void setDeviceNameNative(long nativeRef, String deviceName);

        private native void setDeviceTypeNative(long nativeRef, String deviceType);

        private native void setDisableSslVerifyNative(long nativeRef, boolean denied);

        private native void setEnableIpv6Native(long nativeRef, boolean ipv6);

        private native void setEnableMultiConnectionNative(long nativeRef, boolean enable);

        private native void setEnableNetworkOptimizeNative(long nativeRef, boolean enable);

        private native void setEnvTypeNative(long nativeRef, DPSEnvType type);

        private native void setFileUploadConnectionTypeNative(long nativeRef, DPSConnectionType type);

        private native void setFileUploadServerAddressNative(long nativeRef, String address);

        private native void setFirstLoginConvSizeNative(long nativeRef, int size);

        private native void setHttpRequestNative(long nativeRef, DPSHttpRequestCallback request);

        private native void setLongLinkConnectionTypeNative(long nativeRef, DPSConnectionType type);

        private native void setLonglinkServerAddressNative(long nativeRef, String address);

        private native void setMediaHostNative(long nativeRef, ArrayList<DPSMediaHost> mediaHost);

        private native void setMultiConvSupportNative(long nativeRef, boolean support);

        private native void setOSNameNative(long nativeRef, String osName);

        private native void setOSVersionNative(long nativeRef, String osVersion);

        private native void setRequestHostListNative(long nativeRef, ArrayList<DPSRequestUriHost> uploadHostList);

        private native void setSamplingRateCallbackNative(long nativeRef, DPSSettingSamplingRateCallback callback);

        private native void setTimeZoneNative(long nativeRef, String timeZone);

        private native void setTlsVerifyHostNative(long nativeRef, String host);
    }
}
