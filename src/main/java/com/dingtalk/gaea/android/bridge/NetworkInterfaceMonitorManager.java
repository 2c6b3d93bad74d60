/*
 * Exposes a process-wide native manager that holds the network-interface monitor provider.
 * sharedManager returns the instance supplied by native code, and each call on it forwards to a
 * native method along with the handle in nativeRef. The private proxy frees that handle through
 * nativeDestroy at most once, either on an explicit djinniPrivateDestroy call or from finalize.
 */
package com.dingtalk.gaea.android.bridge;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NetworkInterfaceMonitorManager {

    public abstract void setNetworkInterfaceMonitorProvider(NetworkInterfaceMonitor nethandler);

    public abstract NetworkInterfaceMonitor getNetworkInterfaceMonitorProvider();

    public static NetworkInterfaceMonitorManager sharedManager() {
        return CppProxy.sharedManager();
    }

    private static final class CppProxy extends NetworkInterfaceMonitorManager {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle is rejected, so every native call receives a nonzero reference.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void djinniPrivateDestroy() {
            // getAndSet flips the flag atomically, so repeated or concurrent destroy calls,
            // including the one from the finalizer, release the handle only once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws Throwable {
            djinniPrivateDestroy();
            super.finalize();
        }

        @Override
        public void setNetworkInterfaceMonitorProvider(NetworkInterfaceMonitor nethandler) {
            setNetworkInterfaceMonitorProviderNative(this.nativeRef, nethandler);
        }
        private native void setNetworkInterfaceMonitorProviderNative(long _nativeRef, NetworkInterfaceMonitor nethandler);

        @Override
        public NetworkInterfaceMonitor getNetworkInterfaceMonitorProvider() {
            return getNetworkInterfaceMonitorProviderNative(this.nativeRef);
        }
        private native NetworkInterfaceMonitor getNetworkInterfaceMonitorProviderNative(long _nativeRef);

        public static native NetworkInterfaceMonitorManager sharedManager();

        private native void nativeDestroy(long nativeRef);
    }
}
