package com.alibaba.dingpaas.base;

/**
 * 登录服务
 */
public abstract class DPSAuthService {
    public abstract void addListener(DPSAuthListener listener);

    public abstract void removeListener(DPSAuthListener listener);

    /**
     * login takes no listener and returns nothing, unlike logout, so it reports nothing to its
     * caller directly.
     */
    public abstract void login();

    public abstract void logout(DPSLogoutListener listener);

    /**
     * Each call goes to the native side, with nothing cached here, so two calls can return
     * different values.
     */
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
            // Refuses a zero pointer so every forwarded call gets a real native address.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void djinniPrivateDestroy()
        {
            // The flag flips once, so nativeDestroy runs a single time whether triggered by a
            // direct call, by finalize, or by both.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }

        @Override
        protected void finalize() throws java.lang.Throwable
        {
            // Frees the native side when the proxy is collected; a later destroy call does
            // nothing.
            djinniPrivateDestroy();
            super.finalize();
        }

        @Override
        public void addListener(DPSAuthListener listener)
        {
            addListenerNative(this.nativeRef, listener);
        }
        private native void addListenerNative(long _nativeRef, DPSAuthListener listener);

        @Override
        public void removeListener(DPSAuthListener listener)
        {
            removeListenerNative(this.nativeRef, listener);
        }
        private native void removeListenerNative(long _nativeRef, DPSAuthListener listener);

        @Override
        public void login()
        {
            loginNative(this.nativeRef);
        }
        private native void loginNative(long _nativeRef);

        @Override
        public void logout(DPSLogoutListener listener)
        {
            logoutNative(this.nativeRef, listener);
        }
        private native void logoutNative(long _nativeRef, DPSLogoutListener listener);

        @Override
        public DPSConnectionStatus getConnectionStatus()
        {
            return getConnectionStatusNative(this.nativeRef);
        }
        private native DPSConnectionStatus getConnectionStatusNative(long _nativeRef);

        @Override
        public boolean isLocalLogin()
        {
            return isLocalLoginNative(this.nativeRef);
        }
        private native boolean isLocalLoginNative(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
