/*
 * Exposes the engine as an abstract Java type that the private CppProxy subclass implements by
 * crossing into native code. The static entry points forward straight to static native methods.
 * Each instance method forwards to a private native twin, passing the handle stored in nativeRef
 * as its first argument. That handle is fixed at construction and freed once, either by
 * djinniPrivateDestroy or by the finalizer when the object is collected. Calls that take a
 * listener (start, createDPSManager, releaseDPSManager, resetUserData) return void and report
 * their outcome through that listener instead.
 */
package com.alibaba.dingpaas.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DPS 引擎单例，所有 DPSUser module 模块的入口。
 */
public abstract class DPSEngine {
    public static final int MAX_MANAGER_NUM = 10;

    /**
     * Whether this builds a fresh engine or hands back an existing one is decided on the native
     * side; getDPSEngine likewise just returns what native code gives it.
     */
    public static DPSEngine createDPSEngine() {
        return CppProxy.createDPSEngine();
    }

    public static DPSEngine getDPSEngine() {
        return CppProxy.getDPSEngine();
    }

    /**
     * Static, so the log level and handler can be set before any engine instance is obtained; on
     * the native side the level is the minLevel parameter.
     */
    public static void setLogHandler(DPSLogLevel level, DPSLogHandler handler) {
        CppProxy.setLogHandler(level, handler);
    }

    public static void releaseDPSEngine() {
        CppProxy.releaseDPSEngine();
    }

    /**
     * 清除用户数据
     */
    public static void resetUserData(String appType, DPSUserId userId, DPSResetUserDataListener listener) {
        CppProxy.resetUserData(appType, userId, listener);
    }

    /**
     * 注册 DPSUser 模块
     */
    public abstract DPSError registerModule(DPSModuleInfo moduleInfo);

    public abstract void onAppDidEnterBackground();

    public abstract void onAppWillEnterForeground();

    public abstract DPSSettingService getSettingService();

    public abstract boolean isStarted();

    public abstract void start(DPSEngineStartListener listener);

    public abstract void setListener(DPSEngineListener listener);

    public abstract ArrayList<DPSUserId> getUserIds();

    public abstract void createDPSManager(DPSUserId userId, HashMap<String, String> extra, DPSManagerCreateListener listener);

    public abstract DPSManager getDPSManager(DPSUserId userId);

    public abstract void releaseDPSManager(DPSUserId userId, DPSReleaseManagerListener listener);

    public abstract long getServerTimeClock();

    private static final class CppProxy extends DPSEngine
    {
        /**
         * Opaque handle to the native peer; it is the first argument of every private native call
         * below and is never zero, because the constructor enforces that.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejecting zero here means no forwarding method needs its own check for an absent
            // peer.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        // Frees the native peer at most once.
        public void djinniPrivateDestroy()
        {
            // getAndSet returns the previous flag, so only the first caller sees false and reaches
            // nativeDestroy; a second explicit call, a later finalize or a racing thread all see
            // true and skip it.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }

        @Override
        protected void finalize() throws Throwable
        {
            // Runs when the collector reclaims the proxy, so a peer that was never destroyed
            // explicitly is still freed; after an explicit destroy this is a no-op.
            djinniPrivateDestroy();
            super.finalize();
        }

        public static native DPSEngine createDPSEngine();

        public static native DPSEngine getDPSEngine();

        public static native void setLogHandler(DPSLogLevel minLevel, DPSLogHandler handler);

        public static native void releaseDPSEngine();

        public static native void resetUserData(String appType, DPSUserId userId, DPSResetUserDataListener listener);

        @Override
        public DPSError registerModule(DPSModuleInfo moduleInfo)
        {
            // Every override below has this shape: pass nativeRef and the caller's arguments
            // unchanged to the matching native method and return its result as is.
            return registerModuleNative(this.nativeRef, moduleInfo);
        }
        private native DPSError registerModuleNative(long _nativeRef, DPSModuleInfo moduleInfo);

        @Override
        public void onAppDidEnterBackground()
        {
            onAppDidEnterBackgroundNative(this.nativeRef);
        }
        private native void onAppDidEnterBackgroundNative(long _nativeRef);

        @Override
        public void onAppWillEnterForeground()
        {
            onAppWillEnterForegroundNative(this.nativeRef);
        }
        private native void onAppWillEnterForegroundNative(long _nativeRef);

        @Override
        public DPSSettingService getSettingService()
        {
            return getSettingServiceNative(this.nativeRef);
        }
        private native DPSSettingService getSettingServiceNative(long _nativeRef);

        @Override
        public boolean isStarted()
        {
            return isStartedNative(this.nativeRef);
        }
        private native boolean isStartedNative(long _nativeRef);

        @Override
        public void start(DPSEngineStartListener listener)
        {
            startNative(this.nativeRef, listener);
        }
        private native void startNative(long _nativeRef, DPSEngineStartListener listener);

        @Override
        public void setListener(DPSEngineListener listener)
        {
            setListenerNative(this.nativeRef, listener);
        }
        private native void setListenerNative(long _nativeRef, DPSEngineListener listener);

        @Override
        public ArrayList<DPSUserId> getUserIds()
        {
            return getUserIdsNative(this.nativeRef);
        }
        private native ArrayList<DPSUserId> getUserIdsNative(long _nativeRef);

        @Override
        public void createDPSManager(DPSUserId userId, HashMap<String,String> extra, DPSManagerCreateListener listener)
        {
            // The created manager arrives through the listener, whereas getDPSManager returns one
            // directly for the same userId.
            createDPSManagerNative(this.nativeRef, userId, extra, listener);
        }
        private native void createDPSManagerNative(long _nativeRef, DPSUserId userId, HashMap<String,String> extra, DPSManagerCreateListener listener);

        @Override
        public DPSManager getDPSManager(DPSUserId userId)
        {
            return getDPSManagerNative(this.nativeRef, userId);
        }
        private native DPSManager getDPSManagerNative(long _nativeRef, DPSUserId userId);

        @Override
        public void releaseDPSManager(DPSUserId userId, DPSReleaseManagerListener listener)
        {
            releaseDPSManagerNative(this.nativeRef, userId, listener);
        }
        private native void releaseDPSManagerNative(long _nativeRef, DPSUserId userId, DPSReleaseManagerListener listener);

        @Override
        public long getServerTimeClock()
        {
            return getServerTimeClockNative(this.nativeRef);
        }
        private native long getServerTimeClockNative(long _nativeRef);

        /**
         * Reached only from djinniPrivateDestroy, behind the destroyed flag.
         */
        private native void nativeDestroy(long nativeRef);
    }
}
