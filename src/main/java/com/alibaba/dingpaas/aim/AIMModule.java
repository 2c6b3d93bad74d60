/*
 * Exposes a per-user messaging module whose service getters all reach native code through JNI. The
 * static getModuleInstance and getModuleInfo call native statics on the nested CppProxy, and each
 * getter and the hook setter on a proxy passes its stored native handle to a matching native
 * method. The handle is released once, by an explicit djinniPrivateDestroy call or at
 * finalization, and an atomic flag stops a second release.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSModuleInfo;
import com.alibaba.dingpaas.base.DPSUserId;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AIMModule {
    public abstract AIMConvService getConvService();

    public abstract AIMMsgService getMsgService();

    public abstract AIMGroupService getGroupService();

    public abstract AIMMediaService getMediaService();

    public abstract AIMSearchService getSearchService();

    public abstract AIMTraceService getTraceService();

    public abstract void setMsgServiceHook(AIMMsgServiceHook msgServiceHook);

    public static AIMModule getModuleInstance(DPSUserId id) {
        return CppProxy.getModuleInstance(id);
    }

    public static DPSModuleInfo getModuleInfo() {
        return CppProxy.getModuleInfo();
    }

    /**
     * Private concrete subclass; no Java code here calls its constructor, so instances reach
     * callers only through the native getModuleInstance.
     */
    private static final class CppProxy extends AIMModule {
        /**
         * Handle to the native object, passed as the first argument of every instance native call.
         */
        private final long nativeRef;
        /**
         * Shared by explicit destroy and the finalizer so the native object is freed at most once,
         * even across threads.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // A zero handle names no native object, so construction fails at once rather than on a
            // later native call.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }


        public void djinniPrivateDestroy() {
            // getAndSet returns the old value, so only the first caller sees false and frees the
            // handle; later calls do nothing.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }


        /**
         * Fallback release when djinniPrivateDestroy was never called; it runs before the
         * superclass finalizer.
         */
        protected void finalize() throws Throwable {
            djinniPrivateDestroy();
            super.finalize();
        }

        public AIMConvService getConvService() {
            return getConvServiceNative(this.nativeRef);
        }

        public AIMMsgService getMsgService() {
            return getMsgServiceNative(this.nativeRef);
        }


        public AIMGroupService getGroupService() {
            return getGroupServiceNative(this.nativeRef);
        }

        public AIMMediaService getMediaService() {
            return getMediaServiceNative(this.nativeRef);
        }

        public AIMSearchService getSearchService() {
            return getSearchServiceNative(this.nativeRef);
        }

        public AIMTraceService getTraceService() {
            return getTraceServiceNative(this.nativeRef);
        }

        public void setMsgServiceHook(
                AIMMsgServiceHook msgServiceHook) {
            // The hook object is handed to the native side together with this module's handle.
            setMsgServiceHookNative(this.nativeRef, msgServiceHook);
        }

        public static native AIMModule getModuleInstance(DPSUserId id);

        public static native DPSModuleInfo getModuleInfo();

        private native void nativeDestroy(long nativeRef);

        private native AIMConvService getConvServiceNative(long nativeRef);

        private native AIMMsgService getMsgServiceNative(long nativeRef);

        private native AIMGroupService getGroupServiceNative(long nativeRef);

        private native AIMMediaService getMediaServiceNative(long nativeRef);

        private native AIMSearchService getSearchServiceNative(long nativeRef);

        private native AIMTraceService getTraceServiceNative(long nativeRef);

        private native void setMsgServiceHookNative(long nativeRef, AIMMsgServiceHook msgServiceHook);
    }
}
