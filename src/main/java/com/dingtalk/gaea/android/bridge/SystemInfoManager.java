/*
 * Uses the same native-backed pattern as the network monitor manager, here holding the SystemInfo
 * provider that Gaea.Initialize registers. The static sharedManager delegates to a native method,
 * and set and get pass the proxy's handle to their native counterparts.
 */
package com.dingtalk.gaea.android.bridge;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SystemInfoManager {

    public abstract void setSystemInfoProvider(SystemInfo nethandler);

    public abstract SystemInfo getSystemInfoProvider();

    public static SystemInfoManager sharedManager() {
        return CppProxy.sharedManager();
    }

    private static final class CppProxy extends SystemInfoManager {
        /**
         * Native handle, checked to be nonzero in the constructor and passed unchanged to every
         * native method.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void djinniPrivateDestroy() {
            // Only the first caller gets false back from getAndSet, so nativeDestroy runs once
            // even when destroy is called explicitly and again by finalize.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws Throwable {
            djinniPrivateDestroy();
            super.finalize();
        }

        @Override
        public void setSystemInfoProvider(SystemInfo nethandler) {
            setSystemInfoProviderNative(this.nativeRef, nethandler);
        }
        private native void setSystemInfoProviderNative(long _nativeRef, SystemInfo nethandler);

        @Override
        public SystemInfo getSystemInfoProvider() {
            return getSystemInfoProviderNative(this.nativeRef);
        }
        private native SystemInfo getSystemInfoProviderNative(long _nativeRef);

        public static native SystemInfoManager sharedManager();

        private native void nativeDestroy(long nativeRef);
    }
}
