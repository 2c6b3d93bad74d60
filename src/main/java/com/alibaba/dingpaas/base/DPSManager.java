/*
 * Gives per-user access to services: the user id plus the auth, sync, rpc and ut services, each
 * obtained from native code. DPSEngine.getDPSManager returns one of these for a given DPSUserId.
 * The private CppProxy subclass holds a non-zero native handle and passes it to a native method in
 * each getter. It frees that handle once, through djinniPrivateDestroy or the finalizer.
 */
package com.alibaba.dingpaas.base;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DPS 管理器，所有 DPSUser service 服务的入口。
 */
public abstract class DPSManager {
    public abstract DPSUserId getUserId();

    public abstract DPSAuthService getAuthService();

    public abstract DPSSyncService getSyncService();

    public abstract DPSRpcService getRpcService();

    public abstract DPSUtService getUtService();

    private static final class CppProxy extends DPSManager
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused at construction, so every getter below passes a real peer
            // to native code.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        // Frees the native peer at most once.
        public void djinniPrivateDestroy()
        {
            // Only the first caller flips the flag from false and reaches nativeDestroy; later
            // calls, including finalize, skip it.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }

        @Override
        protected void finalize() throws Throwable
        {
            djinniPrivateDestroy();
            super.finalize();
        }

        @Override
        public DPSUserId getUserId()
        {
            // Each getter returns the native result as is.
            return getUserIdNative(this.nativeRef);
        }
        private native DPSUserId getUserIdNative(long _nativeRef);

        @Override
        public DPSAuthService getAuthService()
        {
            return getAuthServiceNative(this.nativeRef);
        }
        private native DPSAuthService getAuthServiceNative(long _nativeRef);

        @Override
        public DPSSyncService getSyncService()
        {
            return getSyncServiceNative(this.nativeRef);
        }
        private native DPSSyncService getSyncServiceNative(long _nativeRef);

        @Override
        public DPSRpcService getRpcService()
        {
            return getRpcServiceNative(this.nativeRef);
        }
        private native DPSRpcService getRpcServiceNative(long _nativeRef);

        @Override
        public DPSUtService getUtService()
        {
            return getUtServiceNative(this.nativeRef);
        }
        private native DPSUtService getUtServiceNative(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
