package com.alibaba.dingpaas.base;

/**
 * 登录服务
 */
public abstract class DPSAuthService {
    public abstract void addListener(DPSAuthListener listener);

    public abstract void removeListener(DPSAuthListener listener);

    public abstract void login();

    public abstract void logout(DPSLogoutListener listener);

    public abstract DPSConnectionStatus getConnectionStatus();

    public abstract boolean isLocalLogin();

    /**
     * Java face of a native object: every call forwards nativeRef, so the instance is only valid
     * while the native side still holds that pointer.
     */
    private static final class CppProxy extends DPSAuthService
    {
        private final long nativeRef;
        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void djinniPrivateDestroy()
        {
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }

        @Override
        protected void finalize() throws java.lang.Throwable
        {
            djinniPrivateDestroy();
            super.finalize();
        }

        @Override
        public void addListener(DPSAuthListener listener)
        {
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, DPSAuthListener listener);

        @Override
        public void removeListener(DPSAuthListener listener)
        {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, DPSAuthListener listener);

        @Override
        public void login()
        {
            native_login(this.nativeRef);
        }
        private native void native_login(long _nativeRef);

        @Override
        public void logout(DPSLogoutListener listener)
        {
            native_logout(this.nativeRef, listener);
        }
        private native void native_logout(long _nativeRef, DPSLogoutListener listener);

        @Override
        public DPSConnectionStatus getConnectionStatus()
        {
            return native_getConnectionStatus(this.nativeRef);
        }
        private native DPSConnectionStatus native_getConnectionStatus(long _nativeRef);

        @Override
        public boolean isLocalLogin()
        {
            return native_isLocalLogin(this.nativeRef);
        }
        private native boolean native_isLocalLogin(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
